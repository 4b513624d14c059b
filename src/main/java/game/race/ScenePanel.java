/*
 * Garage-based scene that copies a game-logic Car's state onto the CarEntity the base scene shows.
 * syncBody does nothing when either one is missing; otherwise it applies the car's physics first,
 * then passes the car's physics state and paint.
 */
package game.race;

import app.game.logic.car.Car;
import app.effects.particles.ParticleSystemProvider;
import app.world.entity.CarEntity;
import game.scene.SceneData;
import garage.scene.BaseGarageScene;
import garage.scene.GarageSceneConfig;

public class ScenePanel extends BaseGarageScene {

    public static class Options extends GarageSceneConfig {
    }

    public ScenePanel(ParticleSystemProvider particleSystemProvider, Options options, SceneData sceneData, String mapScreen) {
        super(particleSystemProvider, options, sceneData, mapScreen);
    }

    public void syncBody(Car car) {
        CarEntity car3D = getCarScene();

        if (car3D == null || car == null) {
            return;
        }

        car3D.applyEffect(car.getPhysics());
        car3D.onCarEvent(car.getPhysicsState(), car.getPaint());
    }
}
