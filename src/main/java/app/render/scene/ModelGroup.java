/*
 * Builds render batches from a scene's objects and keeps a LightingEnvironment's lights in step
 * with the scene's lights. build needs setScene first; it clears the children and fills them with
 * three SceneModelProvider batches, one per filter over the same object list: visible, selectable
 * and blended objects. Each batch gets its own reflective, occluder and transparency flags. The
 * same children array serves getChildren, update, updateParticles and dispose. Rendering draws
 * nothing itself and only syncs lights through applyLights.
 */
package app.render.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.environment.BaseLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.scene.render.RawGroupRenderNode;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import game.core.app.world.scene.objects.SceneObject;
import game.light.types.LightBase;
import game.light.types.LightEntry;
import game.light.types.ShadowSource;
import game.marker.Placeholder;
import game.scene.SceneData;
import lighting.LightingEnvironment;

public class ModelGroup implements RawGroupRenderNode {

    /**
     * All three batches are null until build runs with a scene.
     */
    protected SceneModelProvider primaryBatch;
    protected SceneModelProvider secondaryBatch;
    protected SceneModelProvider tertiaryBatch;
    protected SceneData scene;
    protected Placeholder context;

    /**
     * Set by invalidate and reset by the next update, which then updates the children as usual.
     */
    protected boolean dirty = false;
    protected Array<RenderNode> renderables = new Array<>();
    protected Array<LightEntry> lightSources = new Array<>();
    /**
     * Scratch copy of the environment's lights, reused by applyLights to find lights this group no
     * longer supplies.
     */
    protected Array<BaseLight> activeLights = new Array<>();

    protected boolean disposed = false;
    /**
     * Passed to each scene object when it is attached.
     */
    private final String cacheName;

    /**
     * Any previous primary batch is disposed before a new one is made, so repeated builds do not
     * hold on to the old provider.
     */
    private void rebuildPrimary() {
        if (primaryBatch != null) {
            primaryBatch.dispose();
            primaryBatch = null;
        }
        primaryBatch = new SceneModelProvider();

        GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objs = scene.getSceneObjects();
        for (int i = 0; i < objs.size; i++) {
            SceneObject so = objs.get(i);

            // Objects are attached on the first pass that meets them; later passes and later
            // builds skip objects already attached.
            if (!so.isAttached()) {

                so.attach(assets, scene, cacheName);
            }

            if (so.isVisible()) {
                // Node names use the object's 1-based position in the full scene list, so the
                // object at index 0 is node1 in every batch that includes it, even when earlier
                // objects are filtered out.
                primaryBatch.addInstanceNode("node" + (i + 1), so.getRenderer().getRenderable());
            }
        }
        primaryBatch.rebuildCache();
        primaryBatch.setReflective(false);
        primaryBatch.setShadowCaster(false);
        primaryBatch.setOccluder(false);
        primaryBatch.setTransparent(true);

        renderables.add(primaryBatch);
    }

    private void rebuildTertiary() {
        if (tertiaryBatch != null) {
            tertiaryBatch.dispose();
            tertiaryBatch = null;
        }
        tertiaryBatch = new SceneModelProvider();

        GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objs = scene.getSceneObjects();
        for (int i = 0; i < objs.size; i++) {
            SceneObject so = objs.get(i);

            if (!so.isAttached()) {
                so.attach(assets, scene, cacheName);
            }

            RenderNode renderer = so.getRenderer();
            // Objects without a renderer are skipped here and in the blended pass.
            if (renderer != null && renderer.isSelectable()) {
                tertiaryBatch.addInstanceNode("node" + (i + 1), so.getRenderer().getRenderable());
            }
        }

        tertiaryBatch.rebuildCache();
        tertiaryBatch.setReflective(true);
        tertiaryBatch.setOccluder(false);
        tertiaryBatch.setTransparent(false);

        renderables.add(tertiaryBatch);
    }

    private void rebuildSecondary() {
        if (secondaryBatch != null) {
            secondaryBatch.dispose();
            secondaryBatch = null;
        }
        secondaryBatch = new SceneModelProvider();

        GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objs = scene.getSceneObjects();
        for (int i = 0; i < objs.size; i++) {
            SceneObject so = objs.get(i);

            if (!so.isAttached()) {

                so.attach(assets, scene, cacheName);
            }

            RenderNode renderer = so.getRenderer();
            if (renderer != null && renderer.isBlended()) {
                secondaryBatch.addInstanceNode("node" + (i + 1), so.getRenderer().getRenderable());
            }
        }

        secondaryBatch.rebuildCache();
        secondaryBatch.setReflective(false);
        secondaryBatch.setShadowCaster(false);
        secondaryBatch.setOccluder(true);
        secondaryBatch.setTransparent(false);

        renderables.add(secondaryBatch);
    }

    private Array<Material> materials = new Array<>();

    @Override
    public Array<Material> getMaterials() {
        // One shared array is cleared and refilled on every call, so a caller must copy it before
        // calling again; all three batches must exist, so build has to have run with a scene.
        materials.clear();
        if (primaryBatch.getMaterials() != null) {
            materials.addAll(primaryBatch.getMaterials());
        }
        if (tertiaryBatch.getMaterials() != null) {
            materials.addAll(tertiaryBatch.getMaterials());
        }
        if (secondaryBatch.getMaterials() != null) {
            materials.addAll(secondaryBatch.getMaterials());
        }
        return materials;
    }

    @Override
    public void render(Camera camera, ModelBatch modelBatch, Environment environment, RenderStageContext context) {
        // Rendering reduces to the light sync in renderWithShader; the camera, batch and shader
        // are not used.
        renderWithShader(camera, modelBatch, environment, context, null);
    }

    public ModelGroup(String cacheName) {
        this.cacheName = cacheName;
    }

    public void build() {
        // With no scene, the children and the light list are left as they were.
        if (scene == null) return;

        // The rebuild steps add their batches to renderables, so clearing first keeps old batches
        // from staying as children next to the new ones.
        renderables.clear();

        rebuildPrimary();
        rebuildTertiary();
        rebuildSecondary();

        onBuildComplete();

        // The light list is replaced, not merged, so lights dropped from the scene stop being
        // supplied on the next applyLights.
        lightSources.clear();
        lightSources.addAll(scene.getLights());
    }

    @Override
    public void rebuild() {
        build();
    }

    private void onBuildComplete() {

    }

    @Override
    public void dispose() {
        disposed = true;

        // The children include the batches built here, so they are disposed with the group.
        for (int i = 0; i < getChildren().size; i++) {
            RenderNode rn = getChildren().get(i);
            rn.dispose();
        }
    }

    @Override
    public void setEnvironmentCubemap(Cubemap cubemap) {

    }

    @Override
    public void invalidate() {
        dirty = true;
    }

    @Override
    public Vector3 getPosition() {
        return null;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isInView(Camera camera) {
        return true;
    }

    @Override
    public void updateParticles(ParticleSystem system) {
        Array<RenderNode> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            RenderNode render = children.get(i);
            render.updateParticles(system);
        }
    }

    @Override
    public boolean isCastingShadow() {
        return false;
    }

    @Override
    public boolean isBlended() {
        return false;
    }

    @Override
    public boolean isStatic() {
        return false;
    }

    @Override
    public void setUserData(Object userData) {
    }

    @Override
    public RenderableProvider getRenderable() {
        return null;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch modelBatch, Environment env, RenderStageContext context, Shader shader) {
        applyLights(env);
    }

    public SceneData getScene() {
        return scene;
    }

    @Override
    public void update(float delta) {
        if (dirty) {
            // Only resets the flag; the children are updated whether or not it was set.
            clearDirty();
        }

        Array<RenderNode> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            RenderNode c = children.get(i);
            c.update(delta);
        }
    }

    public ModelGroup setContext(Placeholder context) {
        this.context = context;
        return this;
    }

    @Override
    public Array<RenderNode> getChildren() {
        return renderables;
    }

    public ModelGroup setScene(SceneData scene) {
        this.scene = scene;
        return this;
    }

    public void applyLights(Environment env) {
        // Any other environment type is left untouched.
        if (!(env instanceof LightingEnvironment)) return;

        LightingEnvironment e = (LightingEnvironment) env;

        activeLights.clear();
        // Snapshot of the lights before this pass; each one that a source still supplies is struck
        // off below.
        activeLights.addAll(e.getLights());

        // The sky is cleared before the loop, so it ends as the shadow camera of the last
        // directional shadow source that has a light, or null if there is none.
        e.setSky(null);

        // For example, with lights A and B in the environment and sources supplying B and C, B is
        // kept, C is added and A stays in the snapshot, so the environment ends with B and C.
        for (int i = 0; i < lightSources.size; i++) {
            LightEntry le = lightSources.get(i);

            le.getLight().apply();

            BaseLight light = le.getLight().getLight();
            if (light != null) {

                if (le.isShadowDirectional()) {
                    LightBase lb = le.getLight();
                    if (lb instanceof ShadowSource) {
                        ShadowSource ss = (ShadowSource) lb;
                        e.setSky(ss.getShadowCamera());
                    }
                }

                // Identity check, so the same light is never added twice across calls.
                if (!e.hasLight(light, true)) {
                    e.addLight(light);
                }

                activeLights.removeValue(light, true);
            }
        }

        // Lights left over are not provided by this group any more
        for (int i = 0; i < activeLights.size; i++) {
            BaseLight bl = activeLights.get(i);
            e.removeLight(bl, true);
        }
    }

    public void clearDirty() {
        dirty = false;
    }
}
