/*
 * Static prop entity drawn in the bricks layer. initialize builds its renderer through
 * RenderFactory, and isInitialized is true while that renderer exists. Each update ticks the base
 * model, then watches the landed flag of the model's state and calls the ready listener when that
 * flag turns true. The entity keeps its own disposed flag, so dispose may run only once and
 * isDisposed does not depend on the model.
 */
package app.world.entity;

import com.badlogic.gdx.utils.Disposable;

import app.core.tween.WorldMessageCodec;
import app.effects2.Effect;
import app.effects2.EffectListener;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import game.entity.EntityRenderer;
import game.entity.physics.EntityState;
import game.entity.physics.PropDefinition;
import game.entity.render.RenderFactory;

public class BrickEntity extends BaseEntity<game.entity.physics.BaseEntity> implements Disposable, EffectListener, PropObject {
    private PropDefinition info;
    private EntityRenderer behaviour;
    private WorldWidget context;
    private boolean disposed = false;

    private ReadyListener readyListener;
    private boolean ready = false;

    /**
     * The prop definition kept here is what getParams returns, in place of the base start message.
     */
    public BrickEntity(PropDefinition params) {
        this.info = params;
    }

    @Override
    public void initialize(WorldWidget context) {
        // Throws while a renderer is present; once dispose has cleared it, initialize may run
        // again and resets the disposed flag.
        if (isInitialized()) {
            throw new RuntimeException("Double initializing");
        }

        this.context = context;
        behaviour = RenderFactory.createRenderer(this);
        disposed = false;
    }

    public EntityState getCarState() {
        return getModel().getDefinition();
    }

    @Override
    public void dispose() {
        // A repeat call throws before anything is touched; otherwise base teardown releases the
        // model first, and then the renderer is released.
        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }

        super.dispose();

        if (behaviour != null) {
            behaviour.dispose();
        }

        behaviour = null;
        disposed = true;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[] {Layer.BRICKS};
    }

    @Override
    public PropDefinition getParams() {
        return info;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public game.entity.physics.BaseEntity getModel() {
        return super.getModel();
    }

    @Override
    public RenderNode<BrickEntity, EntityState> getController() {
        return null;
    }

    @Override
    public boolean isInitialized() {
        return behaviour != null;
    }

    @Override
    public void onAdded(Effect effect) {

    }

    @Override
    public void onRemoved(Effect effect) {

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Needs a bound model, since the state is read from it on every tick.
        boolean newReady = getCarState().isLanded();

        // Edge-triggered: the listener fires only on a false-to-true change, not on every landed
        // frame.
        if (this.ready != newReady) {
            this.ready = newReady;

            if (readyListener != null && this.ready) {
                readyListener.onReady();
            }
        }
    }

    @Override
    public void bind(long id, WorldMessageCodec startEvent) {
        super.bind(id, startEvent);
    }

    public interface ReadyListener {
        void onReady();
    }
}
