/*
 * Turns a sound type, an engine model and an exhaust tune into an asset path, resolves that path
 * through the supplied mapper, and wraps the result together with its type in a TrackedSound.
 */
package app.audio.engine.sound;

import app.audio2.ManagedSound;
import app.function.ResultSupplier;
import car.Engine;
import car.TuningPart;

public class SoundFactory {
    private final ResultSupplier.Mapper<String, ManagedSound> sounds;

    public SoundFactory(ResultSupplier.Mapper<String, ManagedSound> sounds) {
        this.sounds = sounds;
    }

    public TrackedSound create(SoundType desired, Engine.EngineModel model, TuningPart.TuneType exhaust) {
        String path = SoundPathBuilder.buildPath(desired, model, exhaust);

        ManagedSound resolved = sounds.map(path);
        return new TrackedSound(desired, resolved);
    }
}
