/*
 * Shared base for world entities that own a model created through WorldManager. bind subscribes to
 * the EntityManager bus, stores the start message and creates the model. update then ticks the
 * model and, on the first tick where the model reports finished, marks the entity bound and fires
 * the one-shot listener. dispose unsubscribes and releases the model and params. Position is
 * reported as the stored position plus an offset, written into a reused vector.
 */
package app.world.entity;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import app.core.tween.WorldManager;
import app.core.tween.WorldMessageCodec;
import app.core.tween.WorldObject;
import app.messages.CarProto;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.SceneLayers;
import app.settings.Token;
import app.settings.WorldWidget;
import app.util.Callbacks;
import app.util2.Logger;
import engine.steering.Movable;

public abstract class BaseEntity<T extends WorldObject> implements Disposable, SceneLayers, Movable {
    private static final String TAG = "d";
    /**
     * Local position; getPosition adds the offset to it without changing this vector.
     */
    protected Vector3 position = new Vector3(0, 0, 0);
    protected float scale = 0;
    /**
     * Scratch vector returned by getPosition and overwritten on every call, so a caller that keeps
     * a position must copy it.
     */
    protected Vector3 worldPosition = new Vector3(0, 0, 0);
    protected Vector3 offset = new Vector3(0, 0, 0);
    protected T model;
    private WorldMessageCodec params;
    /**
     * Stays -1 until bind assigns the id.
     */
    private long objectId = -1L;
    private boolean visible = true;
    private boolean local;
    /**
     * Set by update when the model first reports finished, and cleared only by dispose.
     */
    private boolean bound;
    private Callbacks.Action2 listener;

    public WorldMessageCodec getParams() {
        return params;
    }

    public CarProto.Filter2 getBody() {
        return params.getKind();
    }

    public T getModel() {
        return model;
    }

    public float getScale() {
        return scale;
    }

    public abstract <E extends BaseEntity, D> RenderNode<E, D> getController();

    public void refresh() {
        RenderNode renderNode = getController();

        if (renderNode != null) {
            renderNode.rebuild();
        }
    }

    /**
     * If the entity is already bound, the listener runs at once, because update fires it only on
     * the change to bound; it is still stored, and dispose drops it.
     */
    public void setListener(Callbacks.Action2 listener) {
        if (bound) {
            Callbacks.runIfNotNull(listener);
        }

        this.listener = listener;
    }

    public abstract void initialize(WorldWidget context);

    public void setPosition(Vector3 position) {
        this.position.set(position);
    }

    @Override
    public float depthOf(Layer layer) {
        return 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BaseEntity<T> setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public abstract boolean isInitialized();

    @Override
    public void dispose() {
        unbind();
        bound = false;
        listener = null;

        // Params are dropped together with the model, so getParams returns null after dispose.
        if (model != null) {
            model.dispose();
            model = null;
            params = null;
        }
    }

    public long getId() {
        return objectId;
    }

    public boolean isDisposed() {
        // True before bind as well as after dispose, since both leave the model null.
        return model == null;
    }

    public boolean isDestroyed() {
        return model != null && model.isActive();
    }

    public boolean isVisible() {
        // Needs the visible flag, the bound state and a live model all at once.
        return visible && isBound() && !isDisposed();
    }

    @Override
    public Vector3 getPosition() {
        // Example: position (1, 2, 0) with offset (0, 0.5, 0) gives (1, 2.5, 0); the offset is
        // read through getVelocity, so subclasses can replace it.
        return worldPosition.set(position).add(getVelocity());
    }

    public boolean isBound() {
        return bound;
    }

    public void unbind() {
        EntityManager.getInstance().getBus().unsubscribe(this);
    }

    @Override
    public void update(float delta) {
        if (getModel() != null) {
            getModel().update(delta);

            // Fires the listener once, on the first finished tick, and then drops it.
            if (!bound && getModel().isFinished()) {
                bound = true;
                Callbacks.runIfNotNull(listener);
                listener = null;
            }
        }
    }

    public void bind(long id, WorldMessageCodec startEvent) {
        Logger.trace(TAG, "bind");
        Logger.trace(TAG, "objectId = [" + id + "], params = [" + startEvent + "]");

        EntityManager.getInstance().getBus().subscribe(this);
        // Records whether the current world endpoint is of the local type.
        local = CarProto.EndpointType.LOCAL.equals(WorldManager.current().getEndpoint().getType());

        // Params are stored before the model is created; getBody reads them and so needs bind to
        // have run first.
        this.params = startEvent;
        model = (T) WorldManager.current().createCurrentObject(id, startEvent);
        objectId = id;
    }

    @Override
    public void addTo(Token token, Layer layer) {

    }

    @Override
    public Vector3 getVelocity() {
        return offset;
    }
}
