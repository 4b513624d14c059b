/*
 * Entity for a rope. bind caches the model's definition as its RopeState, and initialize creates a
 * RopeRenderer and marks the rope visible. update forwards to that renderer, and dispose resets
 * it. A second dispose throws.
 */
package app.world.entity;

import app.core.tween.WorldMessageCodec;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import game.track.rope.RopeState;
import game.track.rope.RopeTrackBase;
import game.track.rope.render.RopeRenderer;

public class RopeEntity extends BaseEntity<RopeTrackBase> {


    private boolean disposed;
    private RopeRenderer ropeRenderer;
    private WorldWidget renderContext;
    private boolean visible;
    private RopeState state;

    protected RopeEntity() {
    }

    @Override
    public RenderNode<RopeEntity, RopeState> getController() {
        return null;
    }

    @Override
    public void initialize(WorldWidget context) {
        if (isInitialized()) {
            throw new RuntimeException("Double initializing");
        }
        renderContext = context;
        ropeRenderer = new RopeRenderer(this);
        // Setting visible here and requiring isBound in isVisible means the rope counts as visible
        // only once it is both initialized and bound.
        visible = true;
        disposed = false;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }
        if (ropeRenderer != null) {
            ropeRenderer.reset();
        }
        ropeRenderer = null;
        disposed = true;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[]{Layer.ROPE};
    }


    @Override
    public boolean isVisible() {
        // Before initialize this is false, so EntityManager updates the rope only while it is
        // still unbound.
        return visible && isBound();
    }


    @Override
    public boolean isInitialized() {
        return ropeRenderer != null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (ropeRenderer != null) {
            ropeRenderer.update(delta);
        }
    }

    @Override
    public void bind(long id, WorldMessageCodec params) {
        super.bind(id, params);
        // The definition is cached at bind time as the rope's state.
        state = model.getDefinition();
    }
}
