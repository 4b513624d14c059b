/*
 * Builds the stock market about screen as a paged screen whose first page is the info list and
 * second page is the price hint diagram.
 */
package stockmarket.about;

import ui.paging.PagedScreen;

public class AboutPanel extends PagedScreen {
	protected AboutPanel(String title) {
		super(title);
	}
	
	public static AboutPanel create() {
		AboutPanel panel = new AboutPanel("L_STOCK_MARKET_ABOUT");
		panel.addPage(new MarketInfoPanel());
		panel.addPage(new MarketHintPanel());
		return panel;
	}
}
