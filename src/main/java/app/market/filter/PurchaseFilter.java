/*
 * Filter section for download counts: each integer option is formatted into the
 * L_VINYL_MARKET_FILTER_FROM string and shown as a single-select button, five of width 295 per
 * row, after an all-purchases button.
 */
package app.market.filter;

import app.GameAssets;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterValueMap;
import app.messages.CarProtos2.FilterId;

public class PurchaseFilter extends FilterBox<Integer> {
		
	public PurchaseFilter(FilterValueMap filterStore) {
		super(FilterRegistry.idOf(FilterId.VINYL_FILTER_DOWNLOADS), Integer.class, filterStore);
		defaultTitle = GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_TITLE_PURCHASES");
		countTitleKey = "L_VINYL_MARKET_FILTER_TITLE_PURCHASES_WITH_COUNT";
		updateLabel();
		itemWidth = 295f;
		itemsPerRow = 5;
		multiSelect = false;
		build(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_PURCHASES"));
		add(header).height(120f).growX().row();
		add(collapsible).padLeft(17f).padRight(17f);		
		// Raising the header keeps it drawn above the content while the content slides.
		header.toFront();
		addClickListener();
	}
	
	@Override
	protected CharSequence itemText(Integer value) {
		return GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_FROM", value);
	}
	
}
