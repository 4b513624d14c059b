/*
 * Titles an order book help panel: the config's anchor, cast to OrderBookHelpPanel, gets its title
 * from one cached text, then is refreshed, packed and returned.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameAssets;
import app.ui.stockmarket.OrderBookHelpPanel;

public class OrderBookHelpProvider implements HelpManager.HelpActorFactory {
    private HelpTextPair cachedContent;

    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            OrderBookHelpPanel actor = (OrderBookHelpPanel) config.anchor;
            // Only the title is copied; the description is never set here.
            HelpContent content = getHelpContent(config);
            actor.setTitle(content.getTitle());
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }

    public HelpContent getHelpContent(HelpConfig config) {
        // Built once per instance and then reused whatever config is passed; its text is empty.
        if (this.cachedContent == null) {
            this.cachedContent = new HelpTextPair(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_BOOK_HELP_TITLE"), "");
        }
        return this.cachedContent;
    }
}
