/*
 * Shows a car key's tooltip actor as help: the config's anchor is cast to CarTooltip, refreshed,
 * packed and returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.car.tooltip.CarTooltip;

public class CarKeyHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            CarTooltip info = (CarTooltip) config.anchor;
            info.refresh();
            info.pack();
            return info;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
