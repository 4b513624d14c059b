/*
 * Builds the engine audio for a car entity: its engine model and exhaust tune select three tracked
 * sounds (start, idle, and work under load) from one shared SoundFactory, whose loader fetches
 * files through GameApp. createSilent returns a no-op sound instead.
 */
package app.audio.engine;

import app.GameApp;
import app.audio.engine.sound.SoundFactory;
import app.audio.engine.sound.SoundType;
import app.audio.engine.sound.TrackedSound;
import app.world.entity.CarEntity;
import car.Engine.EngineModel;
import car.TuningPart;

public class CarSoundFactory {
    /**
     * Static, so every car shares one factory and one loader.
     */
    private final static SoundFactory manager = new SoundFactory((file) ->
            GameApp.getInstance().getSound(file));

    public static CarSound create(CarEntity car) {
        EngineModel configuration = car.getCarWrapper().getEngineModel();
        TuningPart.TuneType tune = car.getCarWrapper().getExhaustSystem();

        TrackedSound start = manager.create(SoundType.START, configuration, tune);
        TrackedSound idle = manager.create(SoundType.IDLE, configuration, tune);
        TrackedSound load = manager.create(SoundType.WORK, configuration, tune);

        return new EngineSound(car, configuration, start, idle, load);
    }

    public static CarSound createSilent() {
        return new SilentCarSound();
    }
}
