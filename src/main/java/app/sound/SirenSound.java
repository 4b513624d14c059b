/*
 * Looks up the siren music track and siren sound from the GameApp instance at construction, using
 * paths RaceLoadScreen queues. The enabled flag is final and set to false.
 */
package app.sound;

import com.badlogic.gdx.audio.Music;

import app.GameApp;
import app.audio2.ManagedSound;

public class SirenSound {

	private final boolean enabled;
	private Music sirenMusic;
	private ManagedSound sirenSound;

	public SirenSound() {
		this.enabled = false;

		final GameApp game = GameApp.getInstance();
		sirenMusic = game.getMusicTrack("sounds/siren_music.mp3").getMusic();
		sirenSound = game.getSound("sounds/siren.mp3");
	}

	// Has no effect: siren playback is not switched here.
	public void setEnabled(final boolean value) {}
}
