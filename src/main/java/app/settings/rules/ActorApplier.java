/*
 * A rule that tells the roller entity's render controller that the stored car has exited, once the
 * world has rollers. It returns true so a registry can drop it.
 */
package app.settings.rules;

import game.race.DynoStage;
import app.weltetix.model.RollerPairState;
import app.scene.render.RenderListener;
import app.scene.render.RenderNode;
import app.settings.WorldWidget;
import app.world.entity.CarEntity;
import app.world.entity.DynoRollersEntity;

public class ActorApplier implements Rule<CarEntity>  {

    protected CarEntity value;

    public ActorApplier (CarEntity value) {
        this.value = value;
    }

    @Override
    public boolean apply(WorldWidget world) {

        // Casts the widget to DynoStage, so any other widget type throws here.
        DynoRollersEntity rollers = ((DynoStage)world).getRollerEntity();
        if(rollers == null) {
            return false;
        }

        RenderNode<DynoRollersEntity, RollerPairState> controller = rollers.getController();
        // A controller that is not a RenderListener is skipped, yet apply still returns true.
        if(controller instanceof RenderListener) {
            ((RenderListener) controller).onExit(getValue());
        }

        return true;
    }

    @Override
    public boolean canApply(WorldWidget world) {
        return ((DynoStage)world).getRollerEntity() != null;
    }

    public CarEntity getValue() {
        return value;
    }
}
