/*
 * Holds stage options on top of Settings, with setters that return this so calls can chain. Byte
 * arrays are stored by reference as given. Getters exist only for preview data, config data, track
 * type, car id and autoStart. Until they are set, the flags are false, the car id is 0 and the
 * arrays and track type are null.
 */
package game.race;

import app.settings.Settings;
import game.race2.RaceType;

public class StageParams extends Settings {
	private byte[] previewData;
	private byte[] configData;

	public byte[] getPreviewData() {
		return previewData;
	}

	public RaceType getTrackType() {
		return trackType;
	}

	private RaceType trackType;
	private boolean replayEnabled = false;
	private boolean previewEnabled = false;
	private boolean hasPlayer = false;
	private long carId;

	public long getCarId() {
		return carId;
	}

	public byte[] getConfigData() {
		return configData;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	private boolean autoStart;

	public StageParams setPreviewData(byte[] data) {
		this.previewData = data;
		return this;
	}

	public StageParams setReplayEnabled(boolean state) {
		this.replayEnabled = state;
		return this;
	}

	public StageParams setPreviewEnabled(boolean state) {
		this.previewEnabled = state;
		return this;
	}

	public StageParams setHasPlayer(boolean hasPlayer) {
		this.hasPlayer = hasPlayer;
		return this;
	}

	public StageParams setCarId(long carId) {
		this.carId = carId;
		return this;
	}

	public StageParams setTrackType(RaceType type) {
		this.trackType = type;
		return this;
	}

	public StageParams setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
		return this;
	}

	public StageParams setConfigData(byte[] data) {
		this.configData = data;
		return this;
	}
}
