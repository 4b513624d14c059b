/*
 * Fills a map location tooltip with localized help: the config's anchor, cast to Tooltip, gets a
 * title and description from getHelpContent, then is refreshed, packed and returned. The texts are
 * read through GameAssets and cached for the last topic only.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameAssets;
import app.core.game.screen.Tooltip;

public class MapLocationHelpProvider implements HelpManager.HelpActorFactory {
    private HelpTextPair cachedContent;
    private String cachedKey;

    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            Tooltip actor = (Tooltip) config.anchor;
            HelpContent content = getHelpContent(config);
            actor.setTitle(content.getTitle());
            actor.setDescription(content.getText());
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }

    public HelpContent getHelpContent(HelpConfig config) {
        // Built from the config's topicId, then reused while later configs share that topicId.
        String key = "HELP_" + config.topicId;
        // For topicId "X" the key is "HELP_X", and the texts are read from
        // "HELP_X_DISABLED_HELP_TITLE" and "HELP_X_DISABLED_HELP_DESC". Only one entry is kept, so
        // alternating between two topics reads both texts again each time.
        if (this.cachedContent == null || !key.equals(this.cachedKey)) {
            this.cachedContent = new HelpTextPair(GameAssets.getInstance().getHelpText(key + "_DISABLED_HELP_TITLE"), GameAssets.getInstance().getHelpText(key + "_DISABLED_HELP_DESC"));
            this.cachedKey = key;
        }
        return this.cachedContent;
    }
}
