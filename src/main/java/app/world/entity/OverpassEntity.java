/*
 * Entity for an overpass. bind caches the model's definition as its SupportState, and initialize
 * creates an OverpassObstacle renderer bound to this entity. dispose resets that renderer and
 * marks the entity disposed. It has no controller and ignores effect callbacks.
 */
package app.world.entity;

import com.badlogic.gdx.utils.Disposable;

import app.core.tween.WorldMessageCodec;
import app.effects2.Effect;
import app.effects2.EffectListener;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import game.support.SupportBase;
import game.support.SupportState;
import game.track.overpass.OverpassObstacle;

public class OverpassEntity extends BaseEntity<SupportBase> implements Disposable, EffectListener {

    private boolean disposed;
    private OverpassObstacle renderer;
    private WorldWidget renderContext;
    private SupportState state;

    /**
     * Not public; EntityManager, in the same package, creates it for OVERPASS objects.
     */
    protected OverpassEntity() {
    }

    @Override
    public void initialize(WorldWidget context) {
        if (isInitialized()) {
            throw new RuntimeException("Double initializing");
        }
        renderContext = context;
        renderer = new OverpassObstacle(this);
        disposed = false;
    }

    public SupportState getState() {
        return state;
    }

    @Override
    public RenderNode<OverpassEntity, SupportState> getController() {
        return null;
    }

    @Override
    public void dispose() {
        super.dispose();
        // A second dispose throws IllegalStateException.
        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }
        if (renderer != null) {
            renderer.reset();
        }
        renderer = null;
        disposed = true;
    }

    @Override
    public Layer[] getLayers() {
        // Draws on both the bottom and front object layers.
        return new Layer[]{Layer.BOTTOM_OBJECTS, Layer.FRONT_OBJECTS};
    }


    @Override
    public boolean isInitialized() {
        return renderer != null;
    }

    @Override
    public void bind(long id, WorldMessageCodec params) {
        super.bind(id, params);
        // The model's definition is cached here at bind time, so getState returns null before
        // bind.
        state = model.getDefinition();
    }

    @Override
    public void onAdded(Effect effect) {

    }

    @Override
    public void onRemoved(Effect effect) {

    }
}
