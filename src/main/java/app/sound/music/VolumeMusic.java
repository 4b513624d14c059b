/*
 * Wraps a libGDX Music so that its volume is a per-track factor multiplied by GameApp's global
 * music volume each time it is pushed to the wrapped track, and lets Action effects target the
 * track. Effects are added with addEffect, advanced by updateEffects each frame until act returns
 * true, and detached on clearEffects or dispose. Other Music calls pass straight through to the
 * wrapped track.
 */
package app.sound.music;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.scene.actions.Action;

public class VolumeMusic implements Music {

	private final Music music;
	private final String path;

	/**
	 * Per-track factor, 1 by default; getVolume returns this, not the effective volume.
	 */
	private float volume;
	private Array<Action> effects;

	public VolumeMusic(Music music, String path) {
		if (music == null) {
			throw new IllegalArgumentException("music cannot be null");
		}
		this.music = music;
		this.path = path;
		this.volume = 1;
		this.effects = new Array<Action>();
	}

	/**
	 * Runs each effect for stepTime and removes those whose act returns true, clearing their
	 * actor.
	 */
	public void updateEffects(float stepTime) {
		Array<Action> effects = this.effects;
		if (effects.size > 0) {
			for (int i = 0; i < effects.size; ++i) {
				Action effect = effects.get(i);
				if (!effect.act(stepTime)) {
					continue;
				}
				// a finished effect may have shifted in the list while acting
				if (i < effects.size) {
					int effectIndex;
					if (effects.get(i) == effect) {
						effectIndex = i;
					} else {
						effectIndex = effects.indexOf(effect, true);
					}
					if (effectIndex != -1) {
						effects.removeIndex(effectIndex);
						effect.setActor(null);
						// Decrementing i makes the loop revisit the slot that the next effect now
						// occupies.
						--i;
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		music.dispose();
		clearEffects();
	}

	public void addEffect(Action effect) {
		effect.setActor(this);
		effects.add(effect);
	}

	public void clearEffects() {
		for (int i = effects.size - 1; i >= 0; --i) {
			effects.get(i).setActor(null);
		}
		effects.clear();
	}

	@Override
	public float getPosition() {
		return music.getPosition();
	}

	@Override
	public float getVolume() {
		return volume;
	}

	@Override
	public boolean isLooping() {
		return music.isLooping();
	}

	@Override
	public boolean isPlaying() {
		return music.isPlaying();
	}

	public Music getMusic() {
		return music;
	}

	@Override
	public void pause() {
		logEvent("pause");
		music.pause();
	}

	/**
	 * Does nothing while music is disabled, and sets the global music volume times the
	 * stored factor.
	 */
	@Override
	public void play() {
		logEvent("play");
		GameApp app = GameApp.getInstance();
		if (!app.isMusicEnabled()) {
			return;
		}

		// With a global volume of 0.5 and a factor of 0.8 the track plays at 0.4.
		float volume = app.getMusicVolume() * this.volume;
		music.setVolume(volume);
		music.play();
	}

	private void logEvent(String verb) {
	}

	@Override
	public void setLooping(boolean isLooping) {
		music.setLooping(isLooping);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		music.setOnCompletionListener(listener);
	}

	@Override
	public void setPan(float pan, float volume) {
		GameApp app = GameApp.getInstance();
		float musicVolume = app.getMusicVolume();
		// setPan also replaces the stored factor, so later play and applyVolume calls reuse it.
		this.volume = volume;
		music.setPan(pan, musicVolume * volume);
	}

	@Override
	public void setPosition(float position) {
		music.setPosition(position);
	}

	@Override
	public void setVolume(float volume) {
		GameApp app = GameApp.getInstance();
		float musicVolume = app.getMusicVolume();
		this.volume = volume;
		music.setVolume(musicVolume * volume);
	}

	@Override
	public void stop() {
		logEvent("stop");
		music.stop();
	}

	/**
	 * Re-pushes the factor against the current global volume, so a change to that global setting
	 * reaches a track already playing.
	 */
	public void applyVolume() {
		GameApp app = GameApp.getInstance();
		float musicVolume = app.getMusicVolume();
		music.setVolume(musicVolume * volume);
	}

}
