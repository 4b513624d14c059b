/*
 * A rule that tells the ground entity's render controller that the stored car has exited, once the
 * world has ground. Without ground it returns false, so it can be retried.
 */
package app.settings.rules;

import app.scene.render.RenderListener;
import app.scene.render.RenderNode;
import app.settings.WorldWidget;
import app.world.entity.CarEntity;
import app.world.entity.GroundEntity;
import terrain.TerrainData;

public class ComponentApplier implements Rule<CarEntity> {

    protected CarEntity value;

    public ComponentApplier(CarEntity value) {
        this.value = value;
    }

    @Override
    public boolean apply(WorldWidget world) {
        GroundEntity ground = world.getGround();
        if(ground == null) {
            return false;
        }

        RenderNode<GroundEntity, TerrainData> controller = ground.getController();
        // A controller that is not a listener is skipped, but the rule still counts as applied and
        // is removed.
        if(controller instanceof RenderListener) {
            ((RenderListener) controller).onExit(getValue());
        }
        return true;
    }

    @Override
    public boolean canApply(WorldWidget world) {
        return world.getGround() != null;
    }

    public CarEntity getValue() {
        return value;
    }
}
