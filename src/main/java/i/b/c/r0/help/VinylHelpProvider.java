/*
 * Shows a vinyl info panel as help: the config's anchor is cast to VinylInfoPanel, refreshed,
 * packed and returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.market.vinyl.rating.VinylInfoPanel;

public class VinylHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            VinylInfoPanel actor = (VinylInfoPanel) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
