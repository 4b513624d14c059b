/*
 * Entity for the ground. Its renderer is a CarSceneLayer built once, during initialize, from the
 * WorldWidget's level data, viewport and level name. Which renderer to build depends on the
 * GroundType in its SkySettings params, and unsupported types throw. Its other getters read the
 * bound model's definition or the params' sun-light values, and dispose resets everything so
 * initialize can run again.
 */
package app.world.entity;

import app.core.proto.model.messages.GroundProto.GroundType;
import app.render.scene.CarSceneLayer;
import app.render.scene.LayeredScene;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.Token;
import app.settings.WorldWidget;
import terrain.SkySettings;
import terrain.TerrainBase;
import terrain.TerrainData;
import terrain.TerrainLayer;

public class GroundEntity extends BaseEntity<TerrainBase> {
    private WorldWidget context;
    private RenderNode<GroundEntity, TerrainData> behavior;
    private boolean initialized;

    private RenderNode<GroundEntity, TerrainData> createGroundBehavior(GroundType texture) {
        // GROUND_ENEMY falls through into the same case, so all five listed types get a
        // CarSceneLayer. Any other type leaves the switch and reaches the throw.
        switch (texture) {

            case GROUND_ENEMY:

            case GROUND_GARAGE:
            case GROUND_TUGOFWAR:
            case GROUND_DYNO:
            case GROUND_TRACK:
                LayeredScene<GroundEntity, TerrainData> e = new CarSceneLayer(context.getLevelData(), context.getViewport(), context.getLevelName());
                e.setTarget(this);
                return e;
            default:
        }
        throw new IllegalArgumentException("Ground type is not supported: " + texture);
    }

    /**
     * Height is taken from the definition's offsetX, while getWidth reads offsetY.
     */
    public float getHeight() {
        return model.getDefinition().getOffsetX();
    }

    @Override
    public RenderNode<GroundEntity, TerrainData> getController() {
        return behavior;
    }

    @Override
    public void initialize(WorldWidget context) {
        // The flag makes repeated initialize calls no-ops. dispose clears it, so a later
        // initialize builds a fresh controller.
        if (!initialized) {
            initialized = true;
            this.context = context;
            behavior = createGroundBehavior(getParams().getTexture());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        context = null;
        if (behavior != null) {
            behavior.dispose();
            behavior = null;
        }
        initialized = false;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[]{Layer.BACK_GROUND, Layer.FRONT_GROUND};
    }

    public TerrainLayer getPhysicsInfo() {
        return getModel().getDefinition().getSelectedLayer();
    }

    public boolean isFlipped() {
        return getParams().getSunLight().isFlipped();
    }

    /**
     * The rotation value is the sun light's length.
     */
    public float getRotation() {
        return getParams().getSunLight().getLength();
    }

    public float getWidth() {
        return model.getDefinition().getOffsetY();
    }

    @Override
    public SkySettings getParams() {
        return (SkySettings) super.getParams();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Left empty, so this entity adds nothing to a token layer itself.
     */
    @Override
    public void addTo(Token token, Layer layer) {
    }
 
    @Override
    public void update(float delta) {
        super.update(delta);
        if (behavior != null) {
            behavior.update(delta);
        }
    }

    public byte[] getData() {
        return model.getDefinition().getData();
    }
}
