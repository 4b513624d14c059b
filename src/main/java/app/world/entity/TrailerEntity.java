/*
 * Entity for a trailer. It stores the WorldWidget on initialize and exposes its model as
 * game.track.trailer.TrailerEntity. It draws on the TRAILER layer, has no controller or renderer
 * of its own, and throws on a second dispose.
 */
package app.world.entity;

import com.badlogic.gdx.utils.Disposable;

import app.effects2.Effect;
import app.effects2.EffectListener;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import game.track.trailer.TrailerState;

public class TrailerEntity extends BaseEntity implements Disposable, EffectListener {


    private boolean disposed;
    private WorldWidget context;


    @Override
    public RenderNode<TrailerEntity, TrailerState> getController() {
        return null;
    }

    @Override
    public void initialize(WorldWidget context) {
        if (isInitialized()) {
            // isInitialized always returns false, so this guard never throws and initialize may
            // run any number of times.
            throw new RuntimeException("Double initializing");
        }
        this.context = context;
        disposed = false;
    }

    /**
     * Casts to game.track.trailer.TrailerEntity, a different class that shares this simple name.
     */
    @Override
    public game.track.trailer.TrailerEntity getModel() {
        return (game.track.trailer.TrailerEntity) super.getModel();
    }

    @Override
    public void dispose() {
        super.dispose();
        // A second dispose throws IllegalStateException.
        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }
        disposed = true;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[]{Layer.TRAILER};
    }


    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void update(float delta) {
        // Adds nothing beyond the base-class update.
        super.update(delta);
    }

    @Override
    public void onAdded(Effect effect) {

    }

    @Override
    public void onRemoved(Effect effect) {

    }
}
