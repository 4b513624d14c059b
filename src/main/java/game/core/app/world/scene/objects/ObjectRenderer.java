/*
 * Draws the model of one SceneObject and answers the render pipeline's queries about it.
 * SceneObject.attach binds the object as both entity and user data and calls refresh. refresh
 * loads the model from the asset registry, applies the material set found for the object's
 * material id, and copies the object's transform into the instance. Each frame, update keeps that
 * transform in sync. render skips the node when it is hidden, has no model or lies outside the
 * camera frustum, and sets or removes the reflection cubemap on the shared environment before
 * drawing.
 */
package game.core.app.world.scene.objects;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.render.material.attributes.ReflectionCubemapAttribute;
import app.scene.material.data.MaterialProvider;
import app.scene.material.data.MaterialSet;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import app.game.core.GameUtils;
import game.assets.AssetRef;
import game.assets.AssetRegistry;
import game.registry.CullableModelInstance;

public class ObjectRenderer implements RenderNode<SceneObject, SceneObject> {
    /**
     * The registry both finds and loads the model and is passed on when materials are applied.
     */
    private AssetRegistry cameraTarget;
    private CullableModelInstance modelInstance;

    /**
     * Returned by getEntity and set by withSceneObject.
     */
    private SceneObject sceneObject;
    /**
     * Set by setUserData and read for visibility, shadows, the transform and the ids.
     */
    private SceneObject currentObject;

    /**
     * Set by invalidate and cleared by the next update, which does nothing else with it.
     */
    protected boolean dirty = false;

    private boolean visibleFlag = true;
    private Cubemap cubemap;
    private boolean disposed = false;
    private MaterialProvider resourceManager;

    /**
     * Reused by getPosition, so each call overwrites the vector that the previous call returned.
     */
    private Vector3 translation = new Vector3();
    /**
     * Key passed to findAsset and to each material's applyTo.
     */
    private final String materialKey;

    public ObjectRenderer(AssetRegistry cameraTarget, MaterialProvider resourceManager, String assetManagerRef) {
        this.cameraTarget = cameraTarget;
        this.resourceManager = resourceManager;
        this.materialKey = assetManagerRef;
    }

    @Override
    public void setEnvironmentCubemap(Cubemap cubemap) {
        this.cubemap = cubemap;
    }

    @Override
    public Array<Material> getMaterials() {
        return modelInstance == null ? null : modelInstance.materials;
    }

    @Override
    public boolean isBlended() {
        // Reports the object's casts-shadow flag as the blended state.
        return getSceneObject().isCastsShadow();
    }

    @Override
    public void render(Camera camera, ModelBatch modelBatch, Environment environment,
                       RenderStageContext context) {
        // A null shader leaves the choice of shader to the ModelBatch's shader provider.
        renderWithShader(camera, modelBatch, environment, context, null);
    }

    @Override
    public boolean isInView(Camera camera) {
        // Checking visibility first also ensures a model instance exists before the frustum test.
        if (!isVisible()) return false;
        return modelInstance.isInFrustum(camera, true);
    }

    public SceneObject getSceneObject() {
        return currentObject;
    }

    @Override
    public void rebuild() {

    }

    @Override
    public boolean isCastingShadow() {
        return true;
    }

    @Override
    public void updateParticles(ParticleSystem particleSystem) {
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public SceneObject getEntity() {
        return sceneObject;
    }

    public Cubemap getCubemap() {
        return cubemap;
    }

    @Override
    public void invalidate() {
        dirty = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean isVisible() {
        if (currentObject != null) {
            // With no user data, the node is visible whenever a model is loaded and the flag is
            // set.
            return currentObject.isVisible() && modelInstance != null && visibleFlag;
        } else {
            return modelInstance != null && visibleFlag;
        }
    }

    @Override
    public void setUserData(SceneObject object) {
        this.currentObject = object;
    }

    public RenderNode<SceneObject, SceneObject> withSceneObject(SceneObject room) {
        this.sceneObject = room;
        return this;
    }

    @Override
    public boolean isStatic() {
        if (currentObject != null) {
            // Reflective objects count as static.
            return currentObject.isReflective();
        }
        return false;
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch modelBatch, Environment environment,
                                 RenderStageContext context, Shader shader) {
        if (!isInView(camera)) return;
        // The environment is shared between nodes, so the cubemap attribute is set or cleared for
        // each object just before it is drawn.
        applyCubemap(environment);

        final RenderableProvider renderable = getRenderable();
        if (renderable == null) return;

        modelBatch.render(renderable, environment, shader);
    }

    // Sets or removes the reflection cubemap attribute of the environment
    public void applyCubemap(Environment environment) {
        if (environment == null) {
            return;
        }

        final Cubemap cubemap = getCubemap();

        if (cubemap == null) {
            // Without a cubemap the attribute is removed, so a reflection set for a previous node
            // does not carry over.
            environment.remove(ReflectionCubemapAttribute.reflectionType);
            return;
        }

        ReflectionCubemapAttribute cubeMap = (ReflectionCubemapAttribute) environment.get(
                ReflectionCubemapAttribute.reflectionType);
        // An existing attribute is reused, and only its texture description is updated.
        if (cubeMap == null) {
            cubeMap = new ReflectionCubemapAttribute(ReflectionCubemapAttribute.reflectionType,
                    cubemap);
            environment.set(cubeMap);
        }
        // Linear filtering and edge clamping are applied on every call.
        cubeMap.textureDescription.set(cubemap, Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear,
                Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    @Override
    public void update(float delta) {
        if (dirty) {
            clearDirty();
        }

        // There is nothing to sync until both a model instance and a scene object exist.
        if (modelInstance == null) return;
        if (getSceneObject() == null) return;

        final Matrix4 transform = getSceneObject().getTransform();
        // Copies the matrix and recomputes bounds only when they differ, which keeps frustum
        // culling current without work on unchanged frames.
        if (GameUtils.matricesDiffer(transform, modelInstance.transform)) {
            modelInstance.transform.set(transform);
            modelInstance.updateBounds();
        }
    }

    // Applies the materials of the object's material set to the model instance
    public void applyMaterials() {
        if (resourceManager == null) return;
        if (modelInstance == null) return;

        // Only the first min(set count, model count) materials are replaced. For example, a set of
        // 3 on a model with 2 materials updates 2 of them, with ids "7_0" and "7_1" for material
        // id 7.
        final int materialNum = modelInstance.materials.size;
        final long materialId = getSceneObject().getMaterialId();
        final MaterialSet material = resourceManager.findMaterial(materialId);
        // An unknown material id leaves the model's own materials in place.
        if (material == null) {
            return;
        }

        final int count = material.getMaterialCount();
        for (int i = 0; i < count && i < materialNum; i++) {
            final Material destMaterial = modelInstance.materials.get(i);
            destMaterial.id = materialId + "_" + i;
            material.getMaterial(i).applyTo(destMaterial, cameraTarget, materialKey);
        }
    }

    @Override
    public Vector3 getPosition() {
        // The position is zero when no model is loaded.
        translation.setZero();

        if (modelInstance != null) {
            translation = modelInstance.transform.getTranslation(translation);
        }
        return translation;
    }

    public void loadModel() {
        if (cameraTarget == null) return;

        final long assetId = getSceneObject().getAssetId();
        final AssetRef model = cameraTarget.findAsset(materialKey, assetId);

        // A missing or empty asset clears any previously loaded instance.
        if ((model == null) || model.isEmpty()) {
            modelInstance = null;
            return;
        }

        final AssetDescriptor descriptor = model.getDescriptor();
        // A model that is not yet loaded causes an early return that keeps the current instance,
        // so a later refresh is needed to pick the model up.
        if (!cameraTarget.isLoaded(descriptor.fileName, descriptor.type)) {
            return;
        }

        final Model m = (Model) cameraTarget.get(descriptor.fileName, descriptor.type);
        // Each load creates a new instance from the model, so materials and transforms applied to
        // the old instance are not carried over.
        modelInstance = new CullableModelInstance(m);
    }

    /**
     * The order matters: applyMaterials needs the instance from loadModel, and update(0) then
     * copies the object's transform into it.
     */
    public void refresh() {
        loadModel();
        applyMaterials();
        update(0f);
    }

    public void clearDirty() {
        dirty = false;
    }

    @Override
    public RenderableProvider getRenderable() {
        return modelInstance;
    }
}
