package game.race;

import app.effects.particles.ParticleSystemProvider;
import terrain.SkySettings;
import game.scene.SceneData;
import game.race2.RaceType;

public class StageFactory {
    public static RaceCamera createStage(ParticleSystemProvider partSys, RaceType raceType, SkySettings skySettings,
                                         StageParams stageSettings, SceneData sceneData, String name) {
        // every race type uses the same stage; a null type still fails here
        raceType.ordinal();
        // The same RaceCamera is built for any non-null type. skySettings and stageSettings are
        // passed through unchanged.
        return new RaceCamera(partSys, skySettings, stageSettings, sceneData, name);
    }


}
