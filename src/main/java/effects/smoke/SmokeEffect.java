/*
 * Draws a particle smoke effect, loaded from pfx/smoke.pfx, that follows a vehicle part. After
 * loading, each enabled update sets the spawn x-offset low range to -0.5 to 0.1, and the effect is
 * then placed at the source.
 */
package effects.smoke;

import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer;
import com.badlogic.gdx.utils.Array;

import car.render.VehiclePart;
import game.core.client.effects.ParticleEffectActor;
import app.car.CarState;
import app.effects2.ObjectInfo;

public class SmokeEffect extends ParticleEffectActor<VehiclePart> {
    public SmokeEffect(VehiclePart source) {
        super(source);
    }

    @Override
    public void updateEffect(float delta, CarState localCarState, ObjectInfo objectInfo) {
        if (!loaded) return;

        if (this.enabled) {

            Array<ParticleController> controllers = effect.getControllers();
            ParticleController controller = controllers.get(0);

            SpawnInfluencer spawnInfluencer = controller.findInfluencer(SpawnInfluencer.class);

            spawnInfluencer.spawnShapeValue.xOffsetValue.setLow(-0.5f, 0.1f);
        }

        position.set(source.getPosition());
        // y is assigned, not offset, so the smoke stays at a height of 0.1 whatever the source
        // height is.
        position.y = 0.1f;

        applyTransform(effect, position);
    }

    /**
     * .pfx file path
     */
    @Override
    protected String getEffectPath() {
        return "pfx/smoke.pfx";
    }
}
