/*
 * Renders a loot box 3D model as a scene node. setModel hands the box to the scene helper and
 * clears the ready flag, and each update polls that helper until it yields a model instance, which
 * becomes this node's own instance with its own animation controller. The play methods only record
 * a clip name and loop count; update applies them to the controller on a later tick and keeps
 * advancing it while a name is set. Each render pass applies the reflection cubemap to the
 * environment but draws only once the instance is ready.
 */
package app.ui.lootbox;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.glutils.FacedCubemapData;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import app.scene.render.shadow.ShadowSource;
import app.game.core.GameUtils;
import app.lootbox.LootBoxStore;
import app.lootbox.model.LootBox;
import app.render.material.attributes.ReflectionCubemapAttribute;
import app.ui.widgets2.Callback;
import game.registry.CullableModelInstance;

public class LootBoxPreview implements RenderNode<LootBoxStore, LootBox>, ShadowSource {

    /**
     * Clip names looked up on the model; the drop clip's length also sets duration.
     */
    private final String dropAnimation = "Armature|drop2";
    private final String idleAnimation = "Armature|idle2";

    /**
     * Folder holding the six cube face images that loadCubemap reads.
     */
    private final String cubemapPath = "images/cubemap/car_preview/";
    /**
     * Length of the drop clip, set when update first builds the instance; stays 0 before that.
     */
    private float duration;

    /**
     * True once update has built instance from the scene's model; setModel clears it so the next
     * loaded model is picked up again.
     */
    private boolean ready = false;
    private boolean visible = true;

    /**
     * The node's own instance, which is the one drawn, animated and returned by getRenderable.
     */
    private CullableModelInstance instance;

    private GameUtils.RenderablePool config = new GameUtils.RenderablePool();
    private Array<Renderable> renderables = new Array<Renderable>();

    private Vector3 position = new Vector3(0, 0, 0);

    /**
     * Listener passed with the next pending clip; only playDropAnimation sets it, and
     * playIdleAnimation leaves it as it is.
     */
    private AnimationController.AnimationListener animationListener = null;

    /**
     * Cleared in update once the controller has taken the request, so a play call made before the
     * instance exists waits until it does.
     */
    private boolean animationPending = false;
    /**
     * Empty means no clip to run; needsUpdate tests exactly this.
     */
    private String currentAnimation = "";

    private float elapsed = 0;
    private Cubemap cubemap;
    /**
     * Turns true on the first render pass that gets past the ready and instance checks; backs
     * isPickable, and setModel resets it.
     */
    private boolean rendered;

    private AnimationController.AnimationDesc animationDesc;
    private Vector3 translation = new Vector3();

    private LootBoxStore data;

    /**
     * Set by invalidate and cleared by prepare.
     */
    private boolean dirty = true;

    // scratch vector for reading the model translation
    private Vector3 up = new Vector3(0, 1, 0);
    private LootBoxAssets scene = new LootBoxAssets();
    /**
     * Drives instance; a new one is made each time update builds a new instance.
     */
    private AnimationController contoller;
    /**
     * Loop count handed to AnimationController: -1 loops without end, 1 plays once.
     */
    private int animationLoopCount = 0;

    private LootBox model;

    /**
     * Builds the cubemap only on the first call, so every later model reuses the same one.
     */
    private void loadCubemap() {

        if (cubemap != null) {
            return;
        }

        FacedCubemapData faces = new FacedCubemapData(
                GameApp.getInstance().resolve(cubemapPath + "left.png"),
                GameApp.getInstance().resolve(cubemapPath + "right.png"),
                GameApp.getInstance().resolve(cubemapPath + "up.png"),
                GameApp.getInstance().resolve(cubemapPath + "down.png"),
                GameApp.getInstance().resolve(cubemapPath + "front.png"),
                GameApp.getInstance().resolve(cubemapPath + "back.png")
        );
        cubemap = new Cubemap(faces);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void setUserData(LootBox data) {
        setModel(data, null);
    }

    /**
     * Clearing ready stops renderWithShader drawing until update has built the instance for the
     * new box.
     */
    public void setModel(LootBox data, Callback callback) {
        rendered = false;
        this.model = data;
        loadCubemap();
        scene.init(data, callback);
        ready = false;
    }

    public RenderNode setData(LootBoxStore data) {
        this.data = data;
        return this;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public void updateParticles(ParticleSystem system) {
    }

    @Override
    public float getHeight() {
        return 90;
    }

    @Override
    public void invalidate() {
        dirty = true;
    }

    @Override
    public void rebuild() {
    }

    public void playIdleAnimation() {
        this.currentAnimation = idleAnimation;
        // -1 makes the controller repeat the idle clip until another clip replaces it.
        animationLoopCount = -1;
        animationPending = true;
    }

    public void playDropAnimation(float delay) {
        this.currentAnimation = dropAnimation;
        animationLoopCount = 1;
        animationPending = true;
        // Clearing the name on end makes needsUpdate false, so update stops advancing the
        // controller after the single drop play.
        animationListener = new AnimationController.AnimationListener() {
            @Override
            public void onEnd(AnimationController.AnimationDesc animation) {
                currentAnimation = "";
            }

            @Override
            public void onLoop(AnimationController.AnimationDesc animation) {
            }
        };
    }

    public void applyEnvironment(Environment environment) {

        if (environment == null) {
            return;
        }

        Cubemap cubemap = getCubemap();
        // Without a cubemap any reflection attribute is taken out of the environment.
        if (cubemap == null) {
            environment.remove(ReflectionCubemapAttribute.reflectionType);
        } else {
            CubemapAttribute attribute = (ReflectionCubemapAttribute) environment.get(ReflectionCubemapAttribute.reflectionType);
            // Reuses the attribute already in the environment and creates one only when absent;
            // either way its texture is then bound to this node's cubemap with linear filtering
            // and edge clamping.
            if (attribute == null) {
                attribute = new ReflectionCubemapAttribute(ReflectionCubemapAttribute.reflectionType, cubemap);
                environment.set(attribute);
            }
            attribute.textureDescription.set(cubemap, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        }
    }

    public void prepare() {

        if (!dirty) {
            return;
        }
        dirty = false;
    }

    @Override
    public void render(Camera camera, ModelBatch batch, Environment environment, RenderStageContext context) {
        renderWithShader(camera, batch, environment, context, null);
    }

    @Override
    public boolean isInView(Camera camera) {
        return visible;
    }

    @Override
    public float getRotation() {
        return scene.getModelInstance() == null ? 0 : scene.getModelInstance().getRotation();
    }

    @Override
    public void dispose() {
        // The cubemap field is not cleared here, so loadCubemap will not build another one after
        // dispose.
        scene.dispose();
        if (cubemap != null) {
            cubemap.dispose();
        }
    }

    @Override
    public boolean needsUpdate() {
        // Stays true for the idle clip, which never ends; only the drop listener clears the name.
        return !this.currentAnimation.isEmpty();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return rendered;
    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public float getX() {
        // The scratch vector is overwritten on each call; X is the model's world x.
        return scene.getModelInstance() == null ? 0 : scene.getModelInstance().transform.getTranslation(up).x;
    }

    @Override
    public boolean isBlended() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    public Vector3 getTranslation() {
        // The same vector is returned every time; with no instance it keeps whatever it last held,
        // initially zero.
        return instance == null ? translation : translation.set(instance.getCenterX(), instance.getCenterY(), instance.getCenterZ());
    }

    @Override
    public float getY() {
        // Uses z, so the node's Y is the model's depth on the ground plane: a translation of (3,
        // 1, 7) gives getX 3 and getY 7.
        return scene.getModelInstance() == null ? 0 : scene.getModelInstance().transform.getTranslation(up).z;
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch batch, Environment environment, RenderStageContext context, Shader shader) {

        // The environment is updated before the ready check, so the cubemap attribute is set even
        // on passes where nothing is drawn.
        prepare();
        applyEnvironment(environment);

        if (!ready) {
            return;
        }

        if (instance == null) {
            return;
        }

        if (visible) {
            batch.render(instance, environment, shader);
        }

        // Set even when hidden, as long as an instance exists.
        rendered = true;
    }

    @Override
    public void update(float delta) {

        // Nothing below runs on ticks where the scene helper's update returns false.
        if (!scene.update()) {
            return;
        }

        if (!ready) {
            // Builds a new CullableModelInstance from the scene's instance with its own
            // controller, so this node's animation state belongs to it alone.
            CullableModelInstance scene2 = scene.getModelInstance();
            if (scene2 != null && instance != scene2) {
                instance = new CullableModelInstance(scene2);
                contoller = new AnimationController(instance);
                ready = true;
                duration = scene2.getAnimation(dropAnimation).duration;
            }
        }

        if (instance != null && needsUpdate()) {

            // Starts the recorded clip from time zero and clears the request so it is applied only
            // once.
            if (animationPending) {
                animationDesc = contoller.setAnimation(currentAnimation, animationLoopCount, animationListener);
                animationDesc.time = 0;
                animationPending = false;
            }

            contoller.update(delta);
        }
    }

    @Override
    public float getAlpha() {
        // Reports the scene instance's scale, or 0 before the scene has one.
        return scene.getModelInstance() == null ? 0 : scene.getModelInstance().getScale();
    }

    @Override
    public boolean isCastingShadow() {
        return true;
    }

    @Override
    public Vector3 getPosition() {
        return position;
    }

    public LootBox getModel() {
        return model;
    }

    @Override
    public LootBoxStore getEntity() {
        return data;
    }

    public Cubemap getCubemap() {
        return cubemap;
    }

    @Override
    public RenderableProvider getRenderable() {
        return instance;
    }

    @Override
    public void setEnvironmentCubemap(Cubemap cubemap) {
    }

    @Override
    public Array<Material> getMaterials() {
        return null;
    }
}
