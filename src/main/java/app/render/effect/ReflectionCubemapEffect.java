/*
 * Renders reflection cubemaps for static render nodes and hands each node the texture to sample.
 * On a node's throttled turn, renderFrame first makes sure a shared 256-pixel cubemap exists,
 * rendered once from a fixed point. Then, depending on the scene's reflection features, it clears
 * the node's cubemap, gives it the shared one, or renders a cubemap of its own from the node's
 * position and assigns that. renderCubemap draws all six faces with a 90-degree probe camera: sky
 * from the effect stack first, then every selectable pass renderable except the node itself.
 * Per-node cubemaps live in a map owned by this effect and are freed in beginFrame once their node
 * is disposed, or all at once in dispose.
 */
package app.render.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.FrameBufferCubemap;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.GameApp;
import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.render.effects.RenderStage;
import app.scene.render.Checkable;
import app.scene.render.RenderNode;
import graphics.settings.ShadowQuality;
import render.GameRenderContext;
import render.ShaderType;
import render.model.ModelRenderer;
import render.world.viewer.RenderFeature;

/**
 * Dynamic local reflections using FrameBufferCubemap.
 */
public class ReflectionCubemapEffect extends ThrottledRenderEffect {


    private final float farPlane = 30f;

    /**
     * Throttle interval in render calls; the constructor replaces this default with the shadow
     * quality divisor or the context tag.
     */
    private long updateInterval = 8L;
    private FrameBufferCubemap sharedCubemap;
    /**
     * Owns one cubemap per node; entries leave it only in beginFrame or dispose, and both free the
     * buffer when they do.
     */
    private ObjectMap<RenderNode, FrameBufferCubemap> cubemapsByObject = new ObjectMap<RenderNode, FrameBufferCubemap>();
    /**
     * Reused each frame to collect disposed nodes before they are removed.
     */
    private Array<RenderNode> staleObjects = new Array<RenderNode>();

    private Vector3 scratchOffset = new Vector3();
    private ModelBatch batch;
    private GameCamera probeCamera;

    private GameRenderContext context;

    public ReflectionCubemapEffect(GameRenderContext context) {
        super();
        this.context = context;
        ShadowQuality quality = context.getScene().getShadowQuality();
        this.updateInterval = quality.getDivisor();
        // A tag on the context takes precedence over the quality divisor.
        if(context.getTag() != null) {
            updateInterval = context.getTag().intValue();
        }
        batch = ModelBatchFactory.createSortingBatch(context.getShaderProvider(ShaderType.SIMPLE));
        // A 90-degree field of view with a square viewport makes each face cover exactly one side
        // of the cube.
        probeCamera = new GameCamera(90f, quality.getSize(), quality.getSize());
        probeCamera.near = 0.1f;
        probeCamera.far = farPlane;
    }

    private void renderCubemap(final FrameBufferCubemap cubemap, final RenderNode node, final GameRenderContext context) {
        // A null node renders the shared cubemap from the fixed point (0, 2, 0).
        Vector3 position = node == null ? null : node.getPosition();

        if(position == null) {
            probeCamera.position.set(0, 2f, 0);
            probeCamera.cameraOffset.set(0,0,0);
        } else {
            probeCamera.position.set(position);
            probeCamera.cameraOffset.set(0,0,0);

        }
        final Array<RenderNode<?, ?>> all = context.getPassRenderables();
        cubemap.begin();
        while(cubemap.nextSide()){
            // nextSide advances through the six faces in turn; the camera must be re-aimed and
            // updated for each face before anything is drawn.
            cubemap.getSide().getUp(probeCamera.up);
            cubemap.getSide().getDirection(probeCamera.direction);
            probeCamera.update();

            // Each face starts from opaque black with a cleared depth buffer, so nothing carries
            // over from the previous face.
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            ModelRenderer sky = context.getEffectStack();
            if(sky != null) sky.renderWithCamera(context, probeCamera);

            batch.begin(probeCamera);
            for (int i = 0; i < all.size; i++) {
                RenderNode rn = all.get(i);
                if (rn.isSelectable()) {
                    // the node never reflects itself
                    if(node != null && rn == node) continue;
                    rn.render(probeCamera, batch, context.getEnvironment(), stats);
                }
            }


            batch.end();
        }



        cubemap.end();
    }

    private FrameBufferCubemap getOrCreateCubemap(RenderNode or) {
        FrameBufferCubemap fb = cubemapsByObject.get(or);
        if(fb == null) {
            // Size follows the current preset's shadow quality, falling back to 256 when no
            // application instance exists; the buffer has a depth attachment.
            int size = GameApp.getInstance() != null ? GameApp.getInstance().getSettings().getCurrentPreset().getShadowQuality().getSize() : 256;
            fb = new FrameBufferCubemap(Pixmap.Format.RGBA8888, size, size, true);
            cubemapsByObject.put(or, fb);
        }
        return fb;
    }

    @Override
    public void beginFrame(GameRenderContext cxt) {
        super.beginFrame(cxt);
        staleObjects.clear();
        // Removing entries while iterating the map's keys would disturb the iteration, so disposed
        // nodes are gathered in one pass and removed in a second.
        for (RenderNode o : cubemapsByObject.keys()) {
            if(o.isDisposed()) {
                staleObjects.add(o);
            }
        }
        for (RenderNode o : staleObjects) {
            FrameBufferCubemap cubemap = cubemapsByObject.remove(o);
            if(cubemap != null) {
                cubemap.dispose();
            }
        }
    }

    @Override
    protected long getInterval() {
        return updateInterval;
    }

    @Override
    public void dispose() {
        batch.dispose();
        for (FrameBufferCubemap cb : cubemapsByObject.values()) {
            cb.dispose();
        }
        cubemapsByObject.clear();

        if(sharedCubemap != null) {
            sharedCubemap.dispose();
        }
        sharedCubemap = null;
    }

    @Override
    public RenderStage getType() {
        return RenderStage.REFLECTIONS;
    }

    @Override
    protected void renderFrame( RenderNode pair, GameCamera camera, GameRenderContext cxt) {
        // Shared cubemap, rendered once from a fixed point
        if (sharedCubemap == null) {
            // Created lazily on the first throttled call, whichever node triggers it, and never
            // re-rendered afterwards.
            sharedCubemap = new FrameBufferCubemap(Pixmap.Format.RGBA8888, 256, 256, true);
            renderCubemap(sharedCubemap, null, cxt);
        }

        // Only static nodes that are not unchecked get reflections; any other node keeps whatever
        // cubemap it already had.
        if(pair == null) return;
        if(!pair.isStatic()) return;
        if(pair instanceof Checkable && !((Checkable)pair).isChecked()) return;

        if(!cxt.getScene().isEnabled(RenderFeature.REFLECTIONS)) {
            pair.setEnvironmentCubemap(null);
            return;
        }

        if(!cxt.getScene().isEnabled(RenderFeature.DYNAMIC_REFLECTIONS)) {
            pair.setEnvironmentCubemap(sharedCubemap.getColorBufferTexture());
            return;
        }

        // cull everything over 30 units away
        float distanceToEye = scratchOffset.set(pair.getPosition()).sub(camera.position).len2();
        // len2 avoids a square root; a node exactly 30 units away is still rendered.
        if(distanceToEye > 900f) {
            return;
        }

        // own cubemap per object, rendered from its position
        FrameBufferCubemap cubem = getOrCreateCubemap(pair);
        renderCubemap(cubem, pair, cxt);
        pair.setEnvironmentCubemap(cubem.getColorBufferTexture());
    }

}
