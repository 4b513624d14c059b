/*
 * Entity for seasonal decoration props. When a seasonal event is active, initialize builds an
 * AtlasRegionRenderer from the prop definition and that event's atlas. The prop's kind picks one
 * of three holiday layers. It keeps its own disposed flag, which EntityManager reads through
 * isDisposed before disposing, and it ignores effect callbacks.
 */
package app.world.entity;

import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.asset.AtlasPaths;
import app.effects2.Effect;
import app.effects2.EffectListener;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import app.core.tween.WorldMessageCodec;
import game.entity.EntityRenderer;
import game.entity.physics.EntityState;
import game.entity.physics.PropDefinition;
import game.entity.render.AtlasRegionRenderer;
import garage.scene.SeasonalEvents;

public class HolidayPropEntity extends BaseEntity implements Disposable, EffectListener {
    private PropDefinition brickData;
    private boolean disposed = false;
    private WorldWidget renderContext;
    private EntityRenderer physicsBody;

    public HolidayPropEntity(PropDefinition brickData) {
        this.brickData = brickData;
    }

    @Override
    public void initialize(WorldWidget context) {
        // Initialized means physicsBody exists. With no current seasonal event none is created, so
        // this guard never trips and the entity stays uninitialized.
        if (isInitialized()) {
            throw new RuntimeException("Double initializing");
        }
        renderContext = context;
        final SeasonalEvents.SeasonalEvent currentEvent = SeasonalEvents.current();
        if (currentEvent != SeasonalEvents.SeasonalEvent.NONE) {
            physicsBody = new AtlasRegionRenderer(brickData, GameAssets.getInstance().loadAtlas(AtlasPaths.packFileName(currentEvent)));
        }
        disposed = false;
    }

    @Override
    public PropDefinition getParams() {
        return brickData;
    }

    @Override
    public RenderNode<HolidayPropEntity, EntityState> getController() {
        return null;
    }

    @Override
    public Layer[] getLayers() {
        // Any kind other than the three holiday props falls back to the BRICKS layer.
        switch (brickData.getKind()) {

            case HOLIDAY_EVENT_PROP_BACK:
                return new Layer[]{Layer.HOLIDAY_EVENT_PROPS_BACK};
            case HOLIDAY_EVENT_PROP_MIDDLE:
                return new Layer[]{Layer.HOLIDAY_EVENT_PROPS_MIDDLE};
            case HOLIDAY_EVENT_PROP_FRONT:
                return new Layer[]{Layer.HOLIDAY_EVENT_PROPS_FRONT};

            default:
                return new Layer[]{Layer.BRICKS};
        }

    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void bind(long id, WorldMessageCodec params) {
        super.bind(id, params);
    }

    @Override
    public boolean isInitialized() {
        return physicsBody != null;
    }

    @Override
    public game.entity.physics.BaseEntity getModel() {
        return (game.entity.physics.BaseEntity) super.getModel();
    }

    @Override
    public void onAdded(Effect effect) {

    }

    @Override
    public void dispose() {
        // A direct second dispose throws. initialize resets the flag and physicsBody is nulled
        // here, so the entity can be initialized again after dispose.
        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }
        super.dispose();
        if (physicsBody != null) physicsBody.dispose();
        physicsBody = null;
        disposed = true;
    }

    @Override
    public void onRemoved(Effect effect) {

    }
}
