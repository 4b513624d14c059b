/*
 * Looping tire squeal whose volume follows a smoothed slip level that rises while wheels slip and
 * falls otherwise.
 */
package app.audio.engine;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import app.BuildConfig;
import app.GameApp;
import app.audio2.ManagedSound;

/**
 * The Class TireSound.
 */
public class TireSound implements Disposable {

    private ManagedSound sound;
    /**
     * Handle returned by loop; -1 until play runs.
     */
    private long soundId = -1;
    private boolean playing = false;
    private float volume = 0.f;
    private float slip = 0.f;

    public void load() {
        sound = GameApp.getInstance().getSound("sounds/car/tires" + (BuildConfig.debugEnabled ? ".wav" : ".ogg"));
    }

    @Override
    public void dispose() {
        stop();
    }

    public void update(int slipCount, float deltaTime, float rpmRatio, boolean honking,
                       boolean slowMotion) {

        if (slipCount > 0 && !honking) {
            // Slip builds at 2 per second and decays at 4 per second, so it goes from 0 to full in
            // 0.5 s and clears in 0.25 s; honking counts as not slipping.
            slip += 2.f * deltaTime;
        } else {
            slip -= 4.f * deltaTime;
        }

        slip = MathUtils.clamp(slip, 0, 1);
        // pow2In eases volume up to 0.6, e.g. slip 0.5 gives 0.15; the caller's factor then scales
        // it.
        volume = Interpolation.pow2In.apply(0f, 0.6f, slip);
        if (slowMotion) {
            volume = 0;
        }
        sound.setVolume(soundId, volume * rpmRatio);
    }

    public void play() {
        // Repeated play calls do not start a second loop.
        if (playing) {
            return;
        }
        playing = true;
        if (sound != null) {
            soundId = sound.loop(0f);
        }
    }

    public void stop() {
        playing = false;
        if (sound != null) {
            sound.stop();
        }
    }
}
