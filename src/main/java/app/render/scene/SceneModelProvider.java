/*
 * Collects copies of model instance node trees under one static instance, then merges them through
 * a ModelCache into a single instance whose one node holds a part per cached renderable.
 * addInstanceNode may be called any number of times before rebuildCache. rebuildCache must run
 * before the provider is drawn, asked for materials or tested for view; until then those calls
 * return null, false or draw nothing. Visibility, disposal and the frustum test gate every draw,
 * and the boolean setters only change how the RenderNode queries answer.
 */
package app.render.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelCache;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.game.core.GameUtils;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import game.core.app.world.scene.objects.SceneObject;
import game.registry.CullableModelInstance;

/**
 * Render node that merges many instances into one cached instance, drawn with a single batch call;
 * its flags are set fluently after rebuildCache.
 */
public class SceneModelProvider implements RenderNode<SceneObject,SceneObject> {
    /**
     * Null until rebuildCache runs; getMaterials, isInView and both render methods treat null as
     * nothing to show.
     */
    private CullableModelInstance currentModel;
    protected boolean dirty=false;
    /**
     * Pool backing the renderables pulled from the cache; it is flushed before each fetch so
     * earlier renderables are recycled.
     */
    private  GameUtils.RenderablePool sortContext=new GameUtils.RenderablePool();
    private Array<Renderable> renderables=new Array<>();


    /**
     * Each flag answers a differently named query: occluder drives isBlended, transparent drives
     * isCastingShadow, reflective drives isSelectable and shadowCaster drives isStatic.
     */
    private boolean shadowCaster=false;
    private boolean reflective=false;
    private boolean occluder=false;

    private boolean visible=true;

    private boolean transparent=false;

    private boolean disposed=false;
    private Model model;

    private  ModelCache  cache;
    /**
     * Accumulates one wrapper node per addInstanceNode call; nothing here removes them, so each
     * rebuildCache merges every node added so far.
     */
    private  CullableModelInstance staticNodes;
    public SceneModelProvider() {
        model=new Model();
        cache=new ModelCache();
        staticNodes=new CullableModelInstance(model);
    }

    @Override
    public Array<Material> getMaterials() {
        if (currentModel==null) return null;
        return currentModel.materials;
    }

    @Override
    public boolean isBlended() {
        return occluder;
    }

    @Override
    public boolean isCastingShadow() {
        return transparent;
    }

    @Override
    public boolean isInView(Camera cam) {
        // Hidden or unbuilt providers are never in view; otherwise the frustum test is delegated
        // to the merged instance.
        if (!isVisible()) return false;
        if (currentModel==null) return false;
        return  currentModel.isInFrustum(cam,true);
    }

    @Override
    public Vector3 getPosition() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return reflective;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
    public SceneModelProvider setReflective(boolean reflective) {
        this.reflective = reflective;
        return this;
    }
    public SceneModelProvider setOccluder(boolean occluder) {
        this.occluder = occluder;
        return this;
    }

    @Override
    public boolean isStatic() {
        return shadowCaster;
    }




    public void addInstanceNode(String pathName,RenderableProvider instance) {
        Node part = new Node();
        part.id = pathName;

        if (instance instanceof ModelInstance) {
            ModelInstance mi = (ModelInstance) instance;

            // The source transform is split into translation, rotation and scale on a wrapper
            // node, with normalized axes for the rotation; any shear in the matrix cannot be kept
            // in this form.
            Matrix4 matrix = mi.transform;
            final Quaternion rotation = matrix.getRotation(new Quaternion(), true);
            final Vector3 translation = matrix.getTranslation(new Vector3());
            final Vector3 scale = matrix.getScale(new Vector3());

            part.translation.set(translation);
            part.rotation.set(rotation);
            part.scale.set(scale);
            part.calculateTransforms(true);

            for (int i = 0; i < mi.nodes.size; i++) {
                // Nodes are copied, so later moves of the source instance's nodes do not reach
                // this provider.
                Node n = mi.nodes.get(i).copy();

                part.addChild(n);

                n.calculateTransforms(true);
            }
        }

        // Providers that are not ModelInstances still add an empty wrapper node carrying only the
        // id.
        this.staticNodes.nodes.add(part);

    }

    /**
     * After this, cache and model are null and rebuildCache can no longer run.
     */
    @Override
    public void dispose() {
        disposed=true;
        if (cache != null) cache.dispose();
        if (model != null) model.dispose();
        cache = null;
        model = null;
    }

    public void rebuildCache() {
        cache.begin();
        cache.add(staticNodes);
        cache.end();

        renderables.clear();
        sortContext.flush();

        cache.getRenderables(renderables, sortContext);

        // Creamos un Node lógico donde pegaremos las Parts
        currentModel = new CullableModelInstance(model);
        currentModel.nodes.clear();
        currentModel.materials.clear();

        Node scenePart = new Node();
        scenePart.id = "scenePart";

        // Agrupamos todas las partes en un solo Node
        for (int i = 0; i < renderables.size; i++) {
            Renderable r = renderables.get(i);

            // Each part gets its own material copy with the original id, so editing a merged
            // material does not touch the source; mesh parts are shared with the cache, not
            // copied.
            Material clone = r.material.copy();
            clone.id = r.material.id;

            NodePart part = new NodePart(r.meshPart, clone);

            scenePart.parts.add(part);
        }

        currentModel.nodes.add(scenePart);

        // Calcular transformaciones
        currentModel.calculateTransforms();

        // Re-crear la instancia a partir del modelo ensamblado
        currentModel = new CullableModelInstance(currentModel);

        GameUtils.updateMeshes(currentModel);
    }
    @Override
    public void invalidate() {
        dirty=true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public SceneObject getEntity() {
        return null;
    }

    @Override
    public void update(float delta) {
        if (dirty) {
            clearDirty();
        }
    }

    @Override
    public void setEnvironmentCubemap(Cubemap cube) {

    }
    public SceneModelProvider setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public SceneModelProvider setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
        return this;
    }


    @Override
    public void setUserData(SceneObject data) {

    }

    @Override
    public void rebuild() {

    }
    public void clearDirty() {
        dirty=false;
    }

    @Override
    public void render(Camera camera, ModelBatch batch, Environment environment, RenderStageContext ctx) {
        renderWithShader(camera,batch,environment,ctx,null);
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch batch, Environment environment, RenderStageContext contextPtr, Shader shader) {
        // Checks run in this order: disposed, then hidden or out of view, then not yet built. When
        // called from render, the shader passed on is null.
        if (isDisposed()) return;
        if (!isInView(camera)) return;
        if (currentModel==null) return;
        batch.render(currentModel,environment,shader);
    }

    @Override
    public void updateParticles(ParticleSystem particleSystem) {

    }

    @Override
    public RenderableProvider getRenderable() {
        return currentModel;
    }
}
