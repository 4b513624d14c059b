/*
 * Renders the dyno roller installation as two TuningSide nodes, one for the rear roller pair and
 * one for the front, both built from the same entity and RollerPairState. Each lifecycle, render
 * and car callback is forwarded to the rear side and then to the front side, so both sides see the
 * same frame, car events and shader. dispose releases both sides and drops them, so no other call
 * may follow it.
 */
package game.track.tuning;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.utils.Disposable;

import app.world.entity.CarEntity;
import app.world.entity.DynoRollersEntity;
import app.weltetix.model.RollerPairState;
import app.scene.render.AbstractRenderNode;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderListener;

public class TuningShop extends AbstractRenderNode<DynoRollersEntity, RollerPairState> implements Disposable, RenderListener {

    /**
     * TuningSide's constructor reads these paths, so a change affects only sides built afterwards.
     * The A1 textures go on the rollers and the A3 textures on the base.
     */
    public static String TUN_A1_NORMAL_PATH = "models/ground/int_tuningshop/tun_a1_N.png";
    public static String TUN_A1_GLOSS_PATH = "models/ground/int_tuningshop/tun_a1_G.png";
    public static String TUN_A3_DIFFUSE_PATH = "models/ground/int_tuningshop/tun_a3_D.png";
    public static String TUN_A3_NORMAL_PATH = "models/ground/int_tuningshop/tun_a3_N.png";
    public static String TUN_A3_EMISSIVE_PATH = "models/ground/int_tuningshop/tun_a3_E.png";
    public static String ROLLER_MODEL_PATH = "models/ground/int_tuningshop/roller.g3db";
    public static String ROLLER_BASE_LEFT_MODEL_PATH = "models/ground/int_tuningshop/roller_base_left_a3.g3db";
    public static String ROLLER_BASE_RIGHT_MODEL_PATH = "models/ground/int_tuningshop/roller_base_right_a3.g3db";

    public static String TUN_A1_DIFFUSE_PATH = "models/ground/int_tuningshop/tun_a1_D.png";

    private TuningSide rearSide;                    //Сторона с задней парой роликов
    private TuningSide frontSide;                   //Сторона с передней парой роликов


    public TuningShop(DynoRollersEntity entity, RollerPairState state) {
        setEntity(entity);
        setUserData(state);

        rearSide = new TuningSide(CarPosition.REAR);
        // Both sides get the shop's own entity and user data, so they read one shared
        // RollerPairState.
        rearSide.setEntity(getEntity())
                .setUserData(getUserData());

        frontSide = new TuningSide(CarPosition.FRONT);
        frontSide.setEntity(getEntity())
                .setUserData(getUserData());
    }

    @Override
    public void rebuild() {
        rearSide.rebuild();
        frontSide.rebuild();
    }

    @Override
    public void dispose() {
        // The parent's resources are released first, then each side; the null checks let a
        // repeated dispose pass without failing.
        super.dispose();
        if(rearSide != null) {
            rearSide.dispose();
        }
        if(frontSide != null) {
            frontSide.dispose();
        }

        rearSide = null;
        frontSide = null;
    }

    @Override
    public boolean isStatic() {
        // Answers false, since the roller transforms change on each update.
        return false;
    }

    @Override
    public void updateParticles(ParticleSystem particles) { }

    @Override
    public void setEnvironmentCubemap(Cubemap env) { }

    @Override
    public void onBegin() {
        rearSide.onBegin();
        frontSide.onBegin();
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch batcher, Environment lights, RenderStageContext context, Shader shader) {
        rearSide.renderWithShader(camera, batcher, lights, context, shader);
        frontSide.renderWithShader(camera, batcher, lights, context, shader);

        // Runs once per render, after both sides have drawn.
        afterRender(lights);
    }

    @Override
    public void update(float delta) {
        rearSide.update(delta);
        frontSide.update(delta);
    }

    @Override
    public void onEnter(CarEntity car) {
        // Each car that enters or leaves is reported to both sides, which update their own shadow
        // caches.
        rearSide.onEnter(car);
        frontSide.onEnter(car);
    }

    @Override
    public void onExit(CarEntity car) {
        rearSide.onExit(car);
        frontSide.onExit(car);
    }

}
