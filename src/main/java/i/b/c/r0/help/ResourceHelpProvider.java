/*
 * Builds help for resource-like topics as a new WrappingHelpLabel filled with a title and text
 * looked up by topic id, with the config's format arguments applied through GameAssets. A static
 * cache shared by all instances is checked before any lookup.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;

import app.util.StringUtils;
import app.GameAssets;

public class ResourceHelpProvider implements HelpManager.HelpActorFactory {
    /**
     * Keyed by the upper-cased topic id; clearCache, reached through HelpManager.clearHelpCache,
     * empties it for every instance.
     */
    private static ObjectMap<String, HelpTextPair> cache = new ObjectMap<>();

    /**
     * Builds a new label on each call and ignores the anchor, unlike the factories that show an
     * existing actor.
     */
    private WrappingHelpLabel buildLabel(HelpConfig config) {
        WrappingHelpLabel label = new WrappingHelpLabel();
        HelpContent content = getHelpContent(config);
        label.setTitle(content.getTitle());
        label.setDescription(content.getText());
        label.refresh();
        label.pack();
        return label;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static HelpContent createContent(String topicId, String title, String text) {
        StringUtils.toUpperCase(topicId);
        return new HelpTextPair(title, text);
    }

    @Override
    public Actor createActor(HelpConfig config) {
        return buildLabel(config);
    }

    public HelpContent getHelpContent(HelpConfig config) {
        if (config != null) {
            // Topic ids are upper-cased, so "gold" and "GOLD" give the same keys:
            // "HELP_GOLD_TITLE" formatted with formatTitle and "HELP_GOLD_TEXT" formatted with
            // formatText.
            String topicId = StringUtils.toUpperCase(config.topicId);
            if (cache.containsKey(topicId)) {
                return cache.get(topicId);
            }
            String titleId = String.format("HELP_%s_TITLE", topicId);
            String textId = String.format("HELP_%s_TEXT", topicId);
            GameAssets assets = GameAssets.getInstance();
            return createContent(topicId, assets.getHelpText(titleId, config.formatTitle), assets.getHelpText(textId, config.formatText));
        }
        // Unlike the other factories, a null config here throws IllegalArgumentException.
        throw new IllegalArgumentException("Config can't be null");
    }
}
