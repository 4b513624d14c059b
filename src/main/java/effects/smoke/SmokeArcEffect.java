/*
 * Draws a smoke-arc particle effect, loaded from pfx/smoke_arc.pfx, beside a vehicle part. Once
 * the effect is loaded and enabled, each update narrows the spawn x offset, and the first such
 * update shrinks the particle scale to a fifth. Every loaded update then moves the effect to the
 * source.
 */
package effects.smoke;

import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer;
import com.badlogic.gdx.utils.Array;

import car.render.VehiclePart;
import game.core.client.effects.ParticleEffectActor;
import app.car.CarState;
import app.effects2.ObjectInfo;

public class SmokeArcEffect extends ParticleEffectActor<VehiclePart> {

    /**
     * Stays null until the first enabled update, then holds the reduced values and marks the
     * shrink as done.
     */
    private float scaling[];

    public SmokeArcEffect(VehiclePart source) {
        super(source);
    }

    @Override
    public void updateEffect(float delta, CarState localCarState, ObjectInfo objectInfo) {
        if (!loaded) return;

        if (this.enabled) {

            Array<ParticleController> controllers = effect.getControllers();
            ParticleController controller = controllers.get(0);

            //updating spawn offset x
            SpawnInfluencer spawnInfluencer = controller.findInfluencer(SpawnInfluencer.class);
            spawnInfluencer.spawnShapeValue.xOffsetValue.setLow(-0.5f, 0.1f);

            if (scaling == null) {

                //updating scale (only once, the scaling stays reduced afterwards)
                ScaleInfluencer scaleInfluencer = controller.findInfluencer(ScaleInfluencer.class);
                scaling = scaleInfluencer.value.getScaling();

                // Each entry is divided by 5, so 1.0 becomes 0.2. Because scaling is now non-null,
                // this runs only once.
                for (int i = 0; i < scaling.length; i++) {
                    scaling[i] = scaling[i] / 5f;
                }

                scaleInfluencer.value.setScaling(scaling);
            }
        }

        // This runs even while disabled. The effect sits 0.2 above the source and 0.15 along z,
        // plus when isRight is true and minus otherwise.
        position.set(source.getPosition());
        position.y += 0.2f;
        position.z += source.isRight() ? 0.15f : -0.15f;


        applyTransform(effect, position);
    }

    /**
     * .pfx file path
     */
    @Override
    protected String getEffectPath() {
        return "pfx/smoke_arc.pfx";
    }
}
