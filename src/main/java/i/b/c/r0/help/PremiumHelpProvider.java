package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.championship.ui3.PremiumTooltip;

/**
 * The anchor must be a PremiumTooltip. That same instance is refreshed, packed and shown.
 */
public class PremiumHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            PremiumTooltip actor = (PremiumTooltip) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
