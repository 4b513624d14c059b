/*
 * Renders one roller pair of the dyno as a base model and two roller models, with car shadows kept
 * in a ShadowCache. The constructor reads the models and textures from GameAssets and textures
 * them once. update places the models from the RollerSettings that carPosition selects, and
 * renderWithShader draws them. onBegin, rebuild, onEnter and onExit manage the shadow cache that
 * feeds the overlay attribute set on the model parts.
 */
package game.track.tuning;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import app.GameAssets;
import app.world.entity.CarEntity;
import app.world.entity.DynoRollersEntity;
import app.render.material.attributes.OverlayTextureAttribute;
import app.weltetix.model.RollerPairState;
import app.weltetix.model.RollerSettings;
import game.registry.CullableModelInstance;
import game.car.materials.MaterialPresets;
import app.scene.render.shadow.ShadowCache;
import app.scene.render.AbstractRenderNode;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderListener;

public class TuningSide extends AbstractRenderNode<DynoRollersEntity, RollerPairState> implements RenderListener {

    /**
     * Selects the base model and which half of the RollerPairState this side reads.
     */
    private CarPosition carPosition;
    private TextureRegion shadowRegion;
    /**
     * One overlay attribute is shared by all three models, so updating it changes the shadow on
     * each of them.
     */
    private OverlayTextureAttribute shadowBatch;
    private ModelInstance rollerBaseModel;
    private ModelInstance leftRollerModel;
    private ModelInstance rightRollerModel;
    /**
     * X position of the base model; update sets it to the midpoint of the two rollers, and rebuild
     * sets it back to zero.
     */
    private Vector3 offset = new Vector3();
    private ShadowCache shadowMesh;

    /**
     * Scratch matrices, reset and reused by update on every call.
     */
    private Matrix4 rotation = new Matrix4();
    private Matrix4 translation = new Matrix4();

    TuningSide(CarPosition carPosition) {
        this.carPosition = carPosition;

        final TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        // The shadow region and the overlay texture come from the same atlas page, so the region's
        // coordinates refer to that texture.
        this.shadowRegion = common.findRegion("car_shadow");

        this.shadowBatch = OverlayTextureAttribute.create();
        this.shadowBatch.setTexture(shadowRegion.getTexture());
        this.shadowMesh = new ShadowCache(3);

        final Model rollerModel       = GameAssets.getInstance().get(TuningShop.ROLLER_MODEL_PATH, Model.class);
        // REAR uses the left base model and FRONT the right one.
        final Model platformModel     = GameAssets.getInstance().get(carPosition == CarPosition.REAR
                                            ? TuningShop.ROLLER_BASE_LEFT_MODEL_PATH
                                            : TuningShop.ROLLER_BASE_RIGHT_MODEL_PATH, Model.class);

        final Texture tun_a1_diffuse    = GameAssets.getInstance().get(TuningShop.TUN_A1_DIFFUSE_PATH, Texture.class);
        final Texture tun_a1_normal     = GameAssets.getInstance().get(TuningShop.TUN_A1_NORMAL_PATH, Texture.class);
        final Texture tun_a1_gloss      = GameAssets.getInstance().get(TuningShop.TUN_A1_GLOSS_PATH, Texture.class);

        final Texture tun_a3_diffuse    = GameAssets.getInstance().get(TuningShop.TUN_A3_DIFFUSE_PATH, Texture.class);
        final Texture tun_a3_normal     = GameAssets.getInstance().get(TuningShop.TUN_A3_NORMAL_PATH, Texture.class);
        final Texture tun_a3_emissive   = GameAssets.getInstance().get(TuningShop.TUN_A3_EMISSIVE_PATH, Texture.class);

        this.rollerBaseModel = new CullableModelInstance(platformModel);
        // Both rollers come from one model but are separate instances, so each holds its own
        // transform.
        this.leftRollerModel = new CullableModelInstance(rollerModel);
        this.rightRollerModel = new CullableModelInstance(rollerModel);

        // Only the first material of each instance gets these textures.
        final Material rollerLeftMaterial = leftRollerModel.materials.get(0);
        MaterialPresets.setTexture(rollerLeftMaterial, TextureAttribute.Diffuse, tun_a1_diffuse);
        MaterialPresets.setTexture(rollerLeftMaterial, TextureAttribute.Normal, tun_a1_normal);
        MaterialPresets.setTexture(rollerLeftMaterial, TextureAttribute.Specular, tun_a1_gloss);

        final Material rollerRightMaterial = rightRollerModel.materials.get(0);
        MaterialPresets.setTexture(rollerRightMaterial, TextureAttribute.Diffuse, tun_a1_diffuse);
        MaterialPresets.setTexture(rollerRightMaterial, TextureAttribute.Normal, tun_a1_normal);
        MaterialPresets.setTexture(rollerRightMaterial, TextureAttribute.Specular, tun_a1_gloss);

        final Material platformMaterial = rollerBaseModel.materials.get(0);
        MaterialPresets.setTexture(platformMaterial, TextureAttribute.Diffuse, tun_a3_diffuse);
        MaterialPresets.setTexture(platformMaterial, TextureAttribute.Normal, tun_a3_normal);
        MaterialPresets.setTexture(platformMaterial, TextureAttribute.Emissive, tun_a3_emissive);
        // The base gets zero specular and takes the A3 emissive texture instead of a gloss map.
        MaterialPresets.setSpecular(platformMaterial, 0.0f, 0.0f, 0.0f, 0.0f);

        // Runs after the texture setup; applyMaterialPresets is called on each material again once
        // the overlay is set.
        applyShadowToModel(rollerBaseModel, shadowBatch);
        applyShadowToModel(leftRollerModel, shadowBatch);
        applyShadowToModel(rightRollerModel, shadowBatch);
    }

    private void applyShadowToModel(ModelInstance instance, OverlayTextureAttribute shadow) {
        // Only top-level nodes are visited, so parts of child nodes keep their material as it is.
        for (int i = 0; i < instance.nodes.size; i++) {
            final Node node = instance.nodes.get(i);
            applyShadowToNode(node, shadow);
        }
    }

    private void applyShadowToNode(final Node node, final OverlayTextureAttribute shadow) {
        for (int i = 0; i < node.parts.size; i++) {
            final NodePart part = node.parts.get(i);
            // Parts without a material are skipped.
            if(part.material != null) {
                part.material.set(shadow);
                MaterialPresets.applyMaterialPresets(part.material);
            }
        }
    }

    private RollerSettings getRollerState(){
        final RollerPairState userState = getUserData();
        // FRONT reads the right settings and REAR the left; update skips the frame when this
        // returns null.
        switch (carPosition) {
            case FRONT:
                return userState.getRightSettings();
            case REAR:
                return userState.getLeftSettings();
            default:
                return null;
        }
    }

    @Override
    public void rebuild() {
        // Refreshes the cached shadow entries and pushes them into the shared overlay attribute.
        this.shadowMesh.refreshEntries();
        this.shadowMesh.apply(shadowBatch, null);

        offset.set(0.0f, 0.0f, 0.0f);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void onBegin() {
        // Clears the overlay's near data and empties the cache when a frame begins.
        shadowBatch.clearNear();
        shadowMesh.clear();
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch batcher, Environment lights, RenderStageContext context, Shader shader) {
        // Draws both rollers first, then the base, all with the same lights and shader.
        batcher.render(leftRollerModel, lights, shader);
        batcher.render(rightRollerModel, lights, shader);
        batcher.render(rollerBaseModel, lights, shader);
    }

    @Override
    public void update(float delta) {
        final RollerSettings data = getRollerState();
        if(data == null) {
            return;
        }
        final float rx0 = data.getFrontX();
        final float ry0 = data.getFrontY();
        final float rx1 = data.getRearX();
        final float ry1 = data.getRearY();
        // The left roller turns by the angle value and the right roller by the speed value, both
        // as radians about the z axis.
        final float l = data.getAngle();
        final float r = data.getSpeed();
        final float s0 = data.getDamping();
        final float f  = data.getTorque();

        // translation.mul(rotation) leaves T times R in translation, so each roller is rotated
        // about its own origin and then moved to its position.
        rotation.idt();
        rotation.rotateRad(0.0f, 0.0f, 1.0f, l);
        translation.idt();
        translation.setToTranslation(rx0, ry0, 0.0f);
        leftRollerModel.transform.set(translation.mul(rotation));

        rotation.idt();
        rotation.rotateRad(0.0f, 0.0f, 1.0f, r);
        translation.idt();
        translation.setToTranslation(rx1, ry1, 0.0f);
        rightRollerModel.transform.set(translation.mul(rotation));

        // The base sits at the mean of the two roller x values, at zero height: rollers at -1.2
        // and 1.8 put it at 0.3.
        offset.set((rx0+rx1)*0.5f, 0.0f, 0.0f);
        rollerBaseModel.transform.idt();
        rollerBaseModel.transform.setToTranslation(offset);
    }

    @Override
    public void setEnvironmentCubemap(Cubemap env) { }

    @Override
    public void updateParticles(ParticleSystem particles) { }

    @Override
    public void onEnter(CarEntity car) {
        // A car entering removes its shadow entry by model key.
        shadowMesh.retire(car.getModel().getKey());
    }

    @Override
    public void onExit(CarEntity car) {
        // A car leaving adds a shadow entry for its controller under its model key, drawn with the
        // car_shadow region.
        shadowMesh.add(car.getController(), car.getModel().getKey(), shadowRegion);
    }
}
