/*
 * Configures a single-select filter over float rating values, five 295-wide items per row, then
 * builds it with an "all ratings" entry and stacks the 120-high header over the padded collapsible
 * list, keeping the header in front.
 */
package app.market.filter;

import app.GameAssets;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterValueMap;
import app.messages.CarProtos2;

public class VinylRatingFilter extends FilterBox<Float> {

    public VinylRatingFilter(FilterValueMap filters) {
        super(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_RATING), Float.class, filters);
        itemWidth = 295f;
        itemsPerRow = 5;
        multiSelect = false;
        defaultTitle = GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_TITLE_RATING");
        countTitleKey = "L_VINYL_MARKET_FILTER_TITLE_RATING_WITH_COUNT";
        updateLabel();

        build(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_RATING"));
        add(header).height(120).growX().row();
        add(collapsible).padLeft(17).padRight(17);
        header.toFront();
        addClickListener();
    }

    @Override
    protected CharSequence itemText(Float value) {
        // Each option reads as a localized "from" phrase with the rating passed in as its
        // argument.
        return GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_FROM", value);
    }
}
