/*
 * Shows a loot box dialog as help: the config's anchor is cast to LootBoxDialog, refreshed, packed
 * and returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.lootbox.LootBoxDialog;

public class LootboxHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            LootBoxDialog actor = (LootBoxDialog) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
