/*
 * Filter section for the modified flag: its integer options become single-select buttons, three of
 * width 500 per row, with 0 labelled not-modified and any other value labelled modified-only.
 */
package app.market.filter;

import app.GameAssets;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterValueMap;
import app.messages.CarProtos2.FilterId;

public class ModifiedFilter extends FilterBox<Integer> {	
		
	public ModifiedFilter(FilterValueMap filterStore) {
		super(FilterRegistry.idOf(FilterId.PAINT_FILTER_MODIFIED), Integer.class, filterStore);
		itemWidth = 500f;
		itemsPerRow = 3;
		multiSelect = false;
		defaultTitle = GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_MODIFIED");
		countTitleKey = "L_VINYL_MARKET_FILTER_MODIFIED_WITH_COUNT";
		updateLabel();
		build(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_TAGS"));
		add(header).height(120f).growX().row();
		add(collapsible).padLeft(17f).padRight(17f);
		// Raising the header keeps it drawn above the content while the content slides.
		header.toFront();
		addClickListener();
	}
	
	@Override
	protected CharSequence itemText(Integer value) {
		return value == 0 ? GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_NOT_MODIFIED") : GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_MODIFIED_ONLY");
	}
	
}
