/*
 * Engine audio layered from a start clip, a looping idle clip and a looping load clip, driven by
 * rpm read from the car. ENGINE_START queues startEngine on the main thread; it plays the start
 * clip and begins both loops at volume 0. update then ramps gain over config.startDuration until
 * idle and load reach full volume. While running, a 0.015 s countdown ticked from update reapplies
 * pitch and volume to all three clips. stop switches to a fade-out that lowers rpm and volume each
 * frame and silences everything at the end, which clears running so update does nothing further.
 */
package app.audio.engine;

import com.badlogic.gdx.math.MathUtils;

import app.kart.Surface;
import app.pair.Range;
import app.threading.MainThreadRunner;
import app.ui.loot.Countdown;
import app.audio.engine.sound.TrackedSound;
import app.world.entity.CarEntity;
import car.Engine.EngineModel;
import events.CarEvent;

import net.engio.mbassy.listener.Handler;

public class EngineSound extends CarSoundBase {
    private final EngineModel config;
    private final Countdown ticker;
    /**
     * Half-open rpm ranges, as inRange tests them: load pitch follows rpm in [802, 10000), while
     * [800, 802) holds the idle pitch flat.
     */
    private final Range.Bounds highRange = new Range.Bounds(802, 10000);
    private final Range.Bounds idleRange = new Range.Bounds(800, 802);
    private final TrackedSound startSound;
    private final TrackedSound idleSound;
    private final TrackedSound loadSound;
    private int fadeValue = 800;
    /**
     * The rpm.
     */
    private int rpm;
    private boolean fadingOut = false;
    /**
     * The redline.
     */
    private int redline = 3500;
    private float gain = 1.0f;
    private float loadGain = 0.0f;
    private boolean running = false;
    private boolean inTransition;
    private float transitionTime;
    private float volume = 1.0f;
    private boolean started = false;

    /**
     * Instantiates a new engine sound.
     */
    public EngineSound(CarEntity car,
                       EngineModel config,
                       TrackedSound start,
                       TrackedSound idle,
                       TrackedSound load) {
        super(car.getCarWrapper().getCarId(), car.getId(), car.getCarState());
        this.config = config;
        this.startSound = start;
        this.idleSound = idle;
        this.loadSound = load;
        // Ticking starts at once, but onTick does nothing until startEngine sets running.
        this.ticker = new Countdown(0.015f);
        this.ticker.setCallback(this::onTick);
        this.ticker.start();
    }

    private void onTick(Countdown countdown) {
        if (running) {
            updateSounds(rpm, rpmRatio);
        }
    }

    private void fadeOut(float deltaTime) {
        // fadeValue falls 800 per second, so from 800 the fade lasts about one second; volume
        // stays full down to 400 and is linear below that, e.g. fadeValue 205 gives 0.5, reaching
        // 0 at 10.
        fadeValue = (int) (fadeValue - deltaTime * 800f);
        rpm = fadeValue;
        volume = MathUtils.clamp(MathUtils.norm(10f, 400, fadeValue), 0f, 1f);
        gain = volume;

        updateSounds(rpm, rpmRatio);

        startSound.setVolume(volume * 1.0f);
        idleSound.setVolume(volume * 1.0f);
        loadSound.setVolume(0f);

        // Either condition ends the fade; silence clears running, so update stops calling fadeOut.
        if (fadeValue < 10 || volume == 0f) {
            rpm = 0;
            silence();
        }
    }

    private void startEngine() {
        fadingOut = false;
        slowMotion = false;
        started = false;

        idleSound.stop();
        startSound.stop();
        // Both loops start at volume 0 and gain is 0, so only the start clip is heard until update
        // ramps gain in the second half of startDuration.
        startSound.play(1.0f);
        inTransition = true;
        transitionTime = 0f;
        running = true;

        gain = 0f;
        loadGain = 0.0f;

        idleSound.loop(0f);
        loadSound.loop(0f);
    }

    private void updateIdleSound(int rpm, float ratio) {
        if (!idleSound.isPlaying()) {
            return;
        }
        // While fading, pitch follows rpm from 0.5 at 0 to 1.0 at 800, e.g. 400 rpm gives 0.75.
        // Otherwise pitch rises from 0.79 at 800 to 1.3 at 1000, e.g. 900 rpm gives about 1.05,
        // and drops below 800, e.g. 700 gives about 0.54; the clamp keeps it in 0.5..1.3.
        float pitch;
        if (fadingOut) {
            pitch = 0.5f + 0.5f * MathUtils.norm(0, 800, rpm);
        } else {
            if (!inRange(rpm, idleRange)) {
                pitch = MathUtils.lerp(0.79f, 1.3f, MathUtils.norm(800, 1000, rpm));
            } else {
                pitch = 0.79f;
            }
        }
        pitch = MathUtils.clamp(pitch, 0.5f, 1.3f);
        idleSound.setCurrentPitch(pitch);

        float volume;
        if (inTransition) {
            volume = 1.f * MathUtils.clamp(gain, 0f, 1f);
        } else {
            volume = 1.f * MathUtils.clamp(gain, 0f, 1f);
        }
        idleSound.setVolume(slowMotion ? 0f : volume);
    }

    private void updateSounds(int rpm, float ratio) {
        updateStartSound();
        updateIdleSound(rpm, ratio);
        updateLoadSound(rpm, ratio);
    }

    private void updateStartSound() {
        if (startSound.isPlaying()) {
            // The start clip fades as gain rises: gain 0 gives 1.0 and gain 1 leaves 0.2.
            float volume = MathUtils.clamp(1.2f - (gain), 0f, 1f);
            startSound.setVolume(volume);

            // The start clip is cut only once the transition time has passed and rpmRatio is above
            // 0.8.
            if (rpmRatio > 0.8f && transitionTime >= config.startDuration) {
                startSound.stop();
            }
        }
    }

    private void updateLoadSound(int rpm, float ratio) {
        if (!loadSound.isPlaying()) {
            return;
        }

        if (inRange(rpm, highRange)) {
            // Pitch spreads linearly over 800..10000 rpm, e.g. 5400 rpm gives 0.835; outside
            // highRange the last pitch is kept.
            float pitch =
                    MathUtils.clamp(MathUtils.lerp(0.5f, 1.17f, MathUtils.norm(800, 10000, rpm)),
                            0.5f,
                            1.17f);
            loadSound.setCurrentPitch(pitch);
        }
        // Volume rises over 800..1500 rpm and is scaled by loadGain, e.g. 1150 rpm at loadGain 1
        // gives 0.5; loadGain stays 0 through the start transition, so the load loop is silent.
        float volume = MathUtils.clamp(MathUtils.norm(800, 1500, rpm) * loadGain, 0f, 1f);
        loadSound.setVolume(slowMotion ? 0f : volume);
    }

    private void silence() {
        startSound.stop();
        idleSound.stop();
        loadSound.stop();
        running = false;

        fadingOut = false;
        slowMotion = false;
        gain = 1.0f;
        loadGain = 0.0f;
    }

    /**
     * min is included and max excluded, so 802 is in highRange but not in idleRange.
     */
    private boolean inRange(int value, Range range) {
        int min = range.getMin();
        int max = range.getMax();
        return value >= min && value < max;
    }

    /**
     * stop arms a fade, but silence right after ends it at once; the base then unsubscribes and
     * disposes the tire and second players.
     */
    private void disposeEngine() {
        stop();
        silence();
        super.dispose();
    }

    private void onEngineStarted() {
        play();
        started = true;
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
    }

    @Override
    public void dispose() {
        MainThreadRunner.runOnMainThread(this::disposeEngine);
    }

    @Override
    @Handler
    public void handleCarEvent(final CarEvent event) {
        // Another car's events are dropped before the base handler runs, so only this car's events
        // reach either switch.
        if (!isEventForCar(event)) return;
        super.handleCarEvent(event);
        switch (event.getEventType()) {
            // The base switch has already run on the calling thread; these cases queue the
            // engine-specific work on the main thread.
            case ENGINE_START:
                MainThreadRunner.runOnMainThread(this::startEngine);
                break;
            case ENGINE_STARTED:
                MainThreadRunner.runOnMainThread(this::onEngineStarted);
                break;
            case ENGINE_STOP:
                MainThreadRunner.runOnMainThread(this::stop);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    protected void stop() {
        super.stop();
        // Instead of cutting the sound, arms the fade-out from 800 at full volume; update then
        // drives it while running is true.
        fadeValue = 800;
        volume = 1f;
        fadingOut = true;
    }

    @Override
    public void update(float deltaTime) {
        if (!running) {
            return;
        }
        super.update(deltaTime);

        // Example with startDuration 2 s: gain stays 0 until 1 s and is 0.5 at 1.5 s; at 2 s gain
        // and loadGain both jump to 1 and the transition ends.
        if (inTransition) {
            transitionTime += deltaTime;
            if (transitionTime >= config.startDuration) {
                inTransition = false;
                gain = 1.0f;
                loadGain = 1.0f;
            } else {
                if (transitionTime >= config.startDuration * 0.5f) {
                    gain = MathUtils.clamp(
                            MathUtils.norm(config.startDuration * 0.5f, config.startDuration, transitionTime), 0f, 1f);
                    loadGain = 0f;
                    idleSound.setVolume(gain);
                    loadSound.setVolume(loadGain);
                }
            }
        }

        rpm = getCar().getEngineRpm();
        // The fade-out takes the ticker's place; the ticker and the redline refresh run only while
        // not fading.
        if (fadingOut) {
            fadeOut(deltaTime);
        } else {
            redline = (int) getCar().getSnapshot().getControls().getMaxRpm();
            ticker.update(deltaTime);
        }
    }
}
