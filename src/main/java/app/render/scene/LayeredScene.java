/*
 * Groups a scene's objects into three render layers and keeps an environment's lights in step with
 * the scene's light sources. rebuildLayers attaches each unattached scene object, then builds the
 * opaque, reflective and occluder layers from the same object list, each as its own merged
 * SceneModelProvider, and copies the node source's lights. This node draws nothing itself: render
 * only syncs lights, while update, updateParticles, dispose and getMaterials fan out to the
 * layers. The node source must be set before rebuildLayers, and the layers must exist before
 * getMaterials is called.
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
import app.scene.render.GroupRenderNode;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import game.core.app.world.scene.objects.SceneObject;
import game.light.types.LightEntry;
import game.light.types.ShadowSource;
import game.marker.Placeholder;
import game.scene.SceneData;
import lighting.LightingEnvironment;

public class LayeredScene<T,D> implements GroupRenderNode<T,D, SceneObject, SceneObject> {
    protected  T target;
    protected D data;
    protected  SceneModelProvider opaqueLayer;
    protected  SceneModelProvider occluderLayer;
    protected  SceneModelProvider reflectiveLayer;
    protected  SceneData nodeSource;
    protected  Placeholder cameraRig;

    protected boolean needsRebuild=false;




    /**
     * Holds the three layers in build order; getChildren returns this array, so iterating children
     * sees exactly these.
     */
    protected Array<RenderNode<SceneObject,SceneObject>> layers=new Array<>();

    /**
     * Light sources copied from the node source on each rebuildLayers call; applyLights reads them
     * on every render.
     */
    protected Array<LightEntry> lightSources=new Array<>();
    /**
     * Scratch list reused by applyLights: the environment's lights before the sync, minus those
     * still provided by a source.
     */
    protected Array<BaseLight> lights=new Array<>();
    protected boolean disposed=false;
    private final String id;
    public LayeredScene(String id) {
        this.id=id;
    }
    @Override
    public Vector3 getPosition() {
        // No position or renderable of its own; drawable content lives in the layer providers.
        return null;
    }

    @Override
    public RenderableProvider getRenderable() {
        return null;
    }

    @Override
    public boolean isBlended() {
        return false;
    }

    @Override
    public boolean isCastingShadow() {
        return false;
    }

    @Override
    public boolean isInView(Camera cam) {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isStatic() {
        return false;
    }
    public RenderNode setTarget(final T target) {
        this.target=target;
        return this;
    }
    public LayeredScene<T,D> setCameraRig(final Placeholder cameraRig) {
        this.cameraRig=cameraRig;
        return this;
    }
    public LayeredScene<T,D> setNodeSource(SceneData nodeSource) {
        this.nodeSource=nodeSource;
        return this;
    }
    private Array<Material> materials=new Array<>();
    @Override
    public Array<Material> getMaterials() {
        // The same array is cleared and refilled on every call; callers must copy it to keep it.
        // Needs the layers built by rebuildLayers.
        materials.clear();
        if (opaqueLayer.getMaterials()!=null)
            materials.addAll(opaqueLayer.getMaterials());

        if (reflectiveLayer.getMaterials()!=null)
            materials.addAll(reflectiveLayer.getMaterials());

        if (occluderLayer.getMaterials()!=null)
            materials.addAll(occluderLayer.getMaterials());
        return materials;
    }

    /**
     * Syncs lights by identity. Example: if the environment holds lights A and B and the sources
     * yield B and C, then C is added, B is left in place and A is removed. Does nothing for an
     * environment that is not a LightingEnvironment.
     */
    public void applyLights(Environment environment) {
        if (!(environment instanceof LightingEnvironment)) return;
        final LightingEnvironment ancestor=(LightingEnvironment)environment;
        lights.clear();
        lights.addAll(ancestor.getLights());
        // The sky is reset on every call, so it stays null unless a directional shadow source sets
        // it below; if several do, the last one in the list wins.
        ancestor.setSky(null);

        for (int i=0;i<lightSources.size;i++) {
            LightEntry entry = lightSources.get(i);
            entry.getLight().apply();
            BaseLight result = entry.getLight().getLight();
            // A source that yields no light adds nothing and keeps nothing from being removed.
            if (result == null) continue;
            if (entry.isShadowDirectional()) {
                if (entry.getLight() instanceof ShadowSource) {
                    ShadowSource ss = (ShadowSource) entry.getLight();
                    ancestor.setSky(ss.getShadowCamera());
                }
            }
            // Checked first so that a light shared by two sources, or already present, is not
            // added twice.
            if (!ancestor.hasLight(result, true)) {
                ancestor.addLight(result);
            }
            lights.removeValue(result, true);

        }
        // Lights no longer provided by any source are removed from the environment
        for (int i=0;i<lights.size;i++) {
            ancestor.removeLight(lights.get(i),true);
        }
    }

    public void clearNeedsRebuild()
    {
        needsRebuild =false;
    }
    private void afterLayersBuilt() {
    }
    /**
     * Does nothing without a node source. Child order is opaque, reflective, occluder. Light
     * sources are replaced with those of the current node source on each call.
     */
    public void rebuildLayers() {
        if (nodeSource == null) return;
        layers.clear();

        buildOpaqueLayer();
        buildReflectiveLayer();
        buildOccluderLayer();

        afterLayersBuilt();

        lightSources.clear();
        lightSources.addAll(nodeSource.getLights());
    }

    /**
     * Drawing reduces to the light sync, with no shader.
     */
    @Override
    public void render(Camera camera, ModelBatch batch, Environment environment, RenderStageContext contextPtr) {
        renderWithShader(camera,batch,environment,contextPtr,null);
    }

    @Override
    public T getEntity() {
        return target;
    }

    /**
     * Layers are disposed but stay in the array, so getChildren still returns them afterwards.
     */
    @Override
    public void dispose() {
        this.disposed=true;
        for (int i=0;i<getChildren().size;i++) {
            getChildren().get(i).dispose();
        }
    }

    @Override
    public void invalidate() {
        needsRebuild=true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void setUserData(D data) {
        this.data=data;
    }

    @Override
    public void rebuild() {
        rebuildLayers();
    }

    @Override
    public void updateParticles(ParticleSystem particleSystem) {
        Array<RenderNode<SceneObject,SceneObject>> objects=getChildren();
        for (int i=0;i<objects.size;i++) {
            objects.get(i).updateParticles(particleSystem);
        }
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch batch, Environment environment, RenderStageContext contextPtr, Shader shader) {
        // Only syncs lights; the shader argument is ignored and no layer is drawn here.
        applyLights(environment);
    }

    @Override
    public void update(float delta) {
        if (needsRebuild) {
            clearNeedsRebuild();
        }
        Array<RenderNode<SceneObject, SceneObject>> objects = getChildren();
        for (int i = 0; i < objects.size; i++) {
            objects.get(i).update(delta);
        }
    }

    @Override
    public Array<RenderNode<SceneObject, SceneObject>> getChildren() {
        return layers;
    }

    private void buildReflectiveLayer() {
        // The previous layer is disposed before it is replaced, so renderables or materials taken
        // from it earlier must not be used after a rebuild.
        if (reflectiveLayer != null) {
            reflectiveLayer.dispose();
            reflectiveLayer = null;
        }
        reflectiveLayer = new SceneModelProvider();

        final GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objects = nodeSource.getSceneObjects();

        for (int i = 0; i < objects.size; i++) {
            SceneObject object = objects.get(i);
            // The first builder to meet an unattached object attaches it; rebuildLayers runs the
            // opaque builder first, so the later two find those objects already attached.
            if (!object.isAttached()) {
                object.attach(assets, nodeSource,id);
            }
            // Only objects whose renderer reports isSelectable go here. Node ids come from the
            // index in the full object list, so the object at index 2 is "node3" in every layer
            // that takes it, and filtered objects leave gaps in the ids.
            if (object.getRenderer() != null && object.getRenderer().isSelectable()) {
                reflectiveLayer.addInstanceNode("node" + (i + 1), object.getRenderer().getRenderable());
            }

        }
        reflectiveLayer.rebuildCache();
        // Flags are set after the cache is built and only change how the provider answers queries;
        // shadowCaster keeps its default false here.
        reflectiveLayer.setReflective(true);
        reflectiveLayer.setOccluder(false);
        reflectiveLayer.setTransparent(false);

        layers.add(reflectiveLayer);

    }

    @Override
    public void setEnvironmentCubemap(Cubemap cube) {

    }

    // ----------------- CAPA OPACA -----------------
    private void buildOpaqueLayer() {
        if (opaqueLayer != null) {
            opaqueLayer.dispose();
            opaqueLayer = null;
        }
        opaqueLayer = new SceneModelProvider();

        final GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objects = nodeSource.getSceneObjects();
        for (int i = 0; i < objects.size; i++) {
            SceneObject object = objects.get(i);
            if (!object.isAttached()) {
                object.attach(assets, nodeSource,id);
            }
            //Solo las invisibles pueden pasar de largo
            if (!object.isVisible()) continue;

            // Precondition: every visible object has a non-null renderer, since getRenderer is
            // dereferenced here without a check.
            opaqueLayer.addInstanceNode("node" + (i + 1), object.getRenderer().getRenderable());

        }
        opaqueLayer.rebuildCache();
        opaqueLayer.setReflective(false);
        opaqueLayer.setShadowCaster(false);
        opaqueLayer.setOccluder(false);
        // With these flags the provider reports isCastingShadow true and isBlended, isSelectable
        // and isStatic false.
        opaqueLayer.setTransparent(true);
        layers.add(opaqueLayer);

    }

    // ----------------- CAPA BLENDED -----------------
    private void buildOccluderLayer() {
        if (occluderLayer != null) {
            occluderLayer.dispose();
            occluderLayer = null;
        }
        occluderLayer = new SceneModelProvider();

        final GameAssets assets = GameAssets.getInstance();
        Array<SceneObject> objects = nodeSource.getSceneObjects();
        for (int i = 0; i < objects.size; i++) {
            SceneObject object = objects.get(i);
            if (!object.isAttached()) {
                object.attach(assets, nodeSource,id);
            }

            // Only objects whose renderer reports isBlended join this layer.
            if (object.getRenderer() != null && object.getRenderer().isBlended()) {
                occluderLayer.addInstanceNode("node" + (i + 1), object.getRenderer().getRenderable());
            }

        }
        occluderLayer.rebuildCache();
        occluderLayer.setReflective(false);
        occluderLayer.setShadowCaster(false);
        // occluder true is what makes this provider's isBlended return true.
        occluderLayer.setOccluder(true);
        occluderLayer.setTransparent(false);
        layers.add(occluderLayer);


    }


}
