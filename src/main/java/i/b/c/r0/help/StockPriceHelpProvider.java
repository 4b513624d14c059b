/*
 * Fills a stock price help panel: the config's anchor, cast to BlankHelpPanel, gets its title and
 * description from one cached pair of localized strings, then is refreshed, packed and returned.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.GameAssets;
import app.ui.stockmarket.BlankHelpPanel;

public class StockPriceHelpProvider implements HelpManager.HelpActorFactory {
    private HelpTextPair cachedContent;

    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            BlankHelpPanel actor = (BlankHelpPanel) config.anchor;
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
        // Both strings are read once per instance on first use and then reused whatever config is
        // passed, so a language change would not reach an existing instance.
        if (this.cachedContent == null) {
            GameAssets assets = GameAssets.getInstance();
            this.cachedContent = new HelpTextPair(assets.getString("L_STOCKMARKET_PRICE_HELP_TITLE"), assets.getString("L_STOCKMARKET_PRICE_HELP_DESC"));
        }
        return this.cachedContent;
    }
}
