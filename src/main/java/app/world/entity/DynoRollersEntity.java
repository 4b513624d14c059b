/*
 * Entity for the dyno-rollers world object: once bind has supplied a model, initialize wraps the
 * model's definition in a TuningShop controller. update then drives that controller each frame,
 * and dispose releases it. Whether the controller exists is what isInitialized reports, and
 * getController returns it.
 */
package app.world.entity;

import app.weltetix.model.RollerBodyBase;
import app.weltetix.model.RollerMotorControl;
import app.weltetix.model.RollerPairState;
import app.weltetix.model.RollerSpec;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.WorldWidget;
import game.track.tuning.TuningShop;

public class DynoRollersEntity extends BaseEntity<RollerBodyBase> {
    private TuningShop behavior;
    private RollerSpec data;

    public DynoRollersEntity(RollerSpec data) {
        this.data = data;
    }

    @Override
    public RenderNode<DynoRollersEntity, RollerPairState> getController() {
        return behavior;
    }


    @Override
    public void initialize(WorldWidget context) {
        // The controller is built from the model's definition, so bind must already have run and
        // provided a model before initialize is called.
        behavior = new TuningShop(this, getRopeBehavior());
    }

    public RollerMotorControl getRopeSpec() {
        return getModel().getBody();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (behavior != null) {
            behavior.dispose();
        }
        // Nulling the controller makes isInitialized false, makes getController return null, and
        // turns later update calls into plain base-class updates.
        behavior = null;
    }

    @Override
    public Layer[] getLayers() {
        return new Layer[]{Layer.FRONT_OBJECTS, Layer.BOTTOM_OBJECTS};
    }

    public RollerPairState getRopeBehavior() {
        return getModel().getDefinition();
    }

    @Override
    public boolean isInitialized() {
        return behavior != null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (behavior != null) {
            behavior.update(delta);
        }
    }
}
