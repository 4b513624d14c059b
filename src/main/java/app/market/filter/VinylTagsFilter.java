/*
 * Configures a multi-select filter over integer stat ids, four 375-wide items per row, then builds
 * it with an "all tags" entry and stacks the 120-high header over the padded collapsible list,
 * keeping the header in front.
 */
package app.market.filter;

import app.GameAssets;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterValueMap;
import app.messages.CarProtos2;
import app.registry.StatCache;

public class VinylTagsFilter extends FilterBox<Integer> {

    public VinylTagsFilter(FilterValueMap filters) {
        super(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_TAGS), Integer.class, filters);
        itemWidth = 375f;
        itemsPerRow = 4;
        multiSelect = true;
        defaultTitle = GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_TITLE_TAGS");
        countTitleKey = "L_VINYL_MARKET_FILTER_TITLE_TAGS_WITH_COUNT";
        updateLabel();

        build(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_TAGS"));
        add(header).height(120).growX().row();
        add(collapsible).padLeft(17).padRight(17);
        header.toFront();
        addClickListener();
    }

    @Override
    protected CharSequence itemText(Integer value) {
        // The id is resolved through StatCache, and the stat's label serves as the localization
        // key for the option text.
        return GameAssets.getInstance().getString(StatCache.getStat(value).getLabel());
    }
}
