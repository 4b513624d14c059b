package app.audio.engine.sound;

import car.Engine;
import car.TuningPart;

public class SoundPathBuilder {
    private static String fileName(SoundType type) {
        switch (type) {
            case START:
                return "start.mp3";
            case IDLE:
                return "idle.wav";
            case WORK:
                return "work.wav";
            default:
                // A sound type without a case here throws instead of yielding a path.
                throw new RuntimeException("Undefended sound type " + type);
        }
    }

    public static String buildPath(SoundType desired, Engine.EngineModel model, TuningPart.TuneType exhaust) {
        // Example: a STAGE_2 exhaust with IDLE gives ".../<modelName>/stage_2/idle.wav". Only
        // START maps to an mp3 file.
        return "sounds/car/engines/" + model.modelName + "/" + exhaustName(exhaust) + "/" + fileName(desired);
    }

    private static String exhaustName(TuningPart.TuneType exhaust) {
        switch (exhaust) {
            case STOCK:
                return "stock";
            case STAGE_1:
                return "stage_1";
            case STAGE_2:
                return "stage_2";
            case STAGE_3:
                return "stage_3";
            default:
                // An exhaust value without a case throws a RuntimeException.
                throw new RuntimeException("Undefended exhaust type " + exhaust);
        }
    }
}
