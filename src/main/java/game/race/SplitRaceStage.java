/*
 * Deprecated side-by-side variant of LegacyRaceStage: the player spawns at x -3 and the opponent
 * at x +3. onStep does nothing.
 */
package game.race;

import com.badlogic.gdx.math.Vector3;

import app.effects.particles.ParticleSystemProvider;
import game.scene.SceneData;
import app.game.logic.car.Car;

@Deprecated
public class SplitRaceStage extends LegacyRaceStage {

	public SplitRaceStage(ParticleSystemProvider particles, StageParams params, long demoStartTime,
                          boolean playerIsLocal, Car playerCar, Car enemyCar, SceneData sceneData,
                          String name) {
		super(particles, params, demoStartTime, playerIsLocal, playerCar, enemyCar, sceneData, name);
	}

    @Override
    protected Vector3 getPlayerSpawn() {
        return new Vector3(-3, 0, 0);
    }

    @Override
    protected Vector3 getEnemySpawn() {
        return new Vector3(3, 0, 0);
    }

    @Override
	protected void onStep() {
	}

	@Override
	protected float getScale() {
		return 0;
	}
}
