/*
 * Fills a scrollable page with four title and description entries, each pair read from localized
 * strings, in the order they are added.
 */
package stockmarket.about;

import app.GameAssets;
import ui.paging.PagedScrollPanel;

public class MarketInfoPanel extends PagedScrollPanel {
	public MarketInfoPanel() {
		GameAssets assets = GameAssets.getInstance();

		addEntry(
			assets.getString("L_STOCK_MARKET_HINT_INFO1_TITLE"),
			assets.getString("L_STOCK_MARKET_HINT_INFO1_DESC")
		);
		addEntry(
			assets.getString("L_STOCK_MARKET_HINT_INFO2_TITLE"),
			assets.getString("L_STOCK_MARKET_HINT_INFO2_DESC")
		);
		addEntry(
			assets.getString("L_STOCK_MARKET_HINT_INFO3_TITLE"),
			assets.getString("L_STOCK_MARKET_HINT_INFO3_DESC")
		);
		addEntry(
			assets.getString("L_STOCK_MARKET_HINT_INFO4_TITLE"),
			assets.getString("L_STOCK_MARKET_HINT_INFO4_DESC")
		);
	}
}
