/*
 * Drives one looping turbo sound from per-frame engine state. load resolves the sound through the
 * app. play starts a silent loop once and keeps its id, and update then sets that loop's volume
 * and pitch each frame. stop and dispose halt it, and the playing flag makes repeated play calls
 * start only one loop.
 */
package app.audio.engine;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import app.BuildConfig;
import app.GameApp;
import app.audio2.ManagedSound;

public class EngineSoundPlayer implements Disposable {

    private ManagedSound sound;
    private long loopId = -1;
    private boolean playing = false;
    private float volume = 0f;
    private float pitch = 0f;

    public void load() {
        sound = GameApp.getInstance().getSound("sounds/car/turbo" + (BuildConfig.debugEnabled ? ".wav" : ".ogg"));
    }

    @Override
    public void dispose() {
        stop();
    }

    public void update(float activity, float override, float volume, boolean isRunning, boolean muted) {
        // Pitch rises from 0.5 to 1 with activity while volume falls as activity rises. For
        // example, activity 0.25 gives pitch 0.625 and a volume of 0.75 times the volume argument.
        pitch = MathUtils.lerp(.5f, 1f, activity);
        this.volume = Interpolation.linear.apply(1, 0, activity) * volume;

        if (muted) this.volume = 0f;

        // Volume reaches the loop only while override is positive and isRunning holds; otherwise
        // the loop is silenced but keeps playing.
        if (override > 0 && isRunning) {
            sound.setVolume(loopId, override * this.volume);
            sound.setPitch(loopId, this.pitch);
        } else sound.setVolume(loopId, 0f);
    }

    public void play() {
        if (playing) return;

        playing = true;
        if (sound != null) {
            // The loop starts at zero volume, so nothing is heard until update sets a level.
            this.loopId = sound.loop(0f);
        }
    }

    public void stop() {
        playing = false;
        if (sound != null) sound.stop();
    }
}
