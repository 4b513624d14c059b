/*
 * Shows a car's own title actor as its help: the config's anchor is cast to CarTitle, refreshed,
 * packed and returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.garage.carpreview.CarTitle;

public class CarHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            CarTitle actor = (CarTitle) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
