package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.client.ui.screens.premium.PremiumPanel;

/**
 * The anchor must be a PremiumPanel. That same instance is refreshed, packed and shown.
 */
public class PremiumHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            PremiumPanel actor = (PremiumPanel) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
