/*
 * Shows upgrade-related help by returning the config's anchor after preparing it. The anchor's
 * runtime type picks one of five panel kinds, each refreshed and packed before it is returned; any
 * other anchor gives null. A null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.game.screen.ParentLinkedPanel;
import app.core.game.screen.ProfilePanel;
import app.core.game.screen.Tooltip;
import ui.slot.UpgradeSlotPanel;
import app.ui.upgrade.UpgradeHatchPanel;

public class UpgradeHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config == null) {
            throw new IllegalStateException("Config can't be null");
        } else if (config.anchor instanceof ParentLinkedPanel) {
            ParentLinkedPanel actor = (ParentLinkedPanel) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        } else if (config.anchor instanceof ProfilePanel) {
            ProfilePanel actor2 = (ProfilePanel) config.anchor;
            actor2.refresh();
            actor2.pack();
            return actor2;
        } else if (config.anchor instanceof UpgradeSlotPanel) {
            UpgradeSlotPanel actor3 = (UpgradeSlotPanel) config.anchor;
            // This panel kind is prepared with reset2 rather than refresh.
            actor3.reset2();
            actor3.pack();
            return actor3;
        } else if (config.anchor instanceof UpgradeHatchPanel) {
            UpgradeHatchPanel actor4 = (UpgradeHatchPanel) config.anchor;
            actor4.refresh();
            actor4.pack();
            return actor4;
        } else if (!(config.anchor instanceof Tooltip)) {
            return null;
        } else {
            ((Tooltip) config.anchor).refresh();
            ((Tooltip) config.anchor).pack();
            return config.anchor;
        }
    }
}
