/*
 * Builds the scrollable list of property cards for a part upgrade. setSource stores the upgrade
 * and a copy made by copyWithUpgrade, and setSource must run before update. update rebuilds
 * everything from scratch, turning each PropertyRow into a RequirementCard and skipping rows whose
 * trend is neutral.
 */
package craft;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.core.game.screen.CarProperty;
import app.core.game.screen.PropertyRow;
import app.ui.widgets2.TrackedScrollPane;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

public class RequirementList extends Table {
    private PartUpgrade<? extends TunablePart> source;
    private PartUpgrade<? extends TunablePart> filteredSource;

    private Array<PropertyRow> rows;
    /**
     * These flags are only set here, so details and raw values are always off and neutral rows are
     * always dropped.
     */
    private boolean showDetails = false;
    private boolean showValues = false;
    private boolean showNeutral = false;

    public RequirementList() {
        top();
        rows = new Array<>();
    }

    public void setSource(PartUpgrade upgrade) {
        this.source = upgrade;
        if (!showNeutral) {
            if (source != null) {
                filteredSource = source.copyWithUpgrade();
            }
        }
    }

    public void update() {
        clear();
        rows.clear();

        rows.addAll(PropertyRow.fromCar(false, filteredSource, source != null ? source.getItem() : filteredSource.getItem(), showDetails, showValues, false));

        Table t = new Table();

        TrackedScrollPane list = new TrackedScrollPane(t);
        // Scrolls vertically only; horizontal scrolling is turned off.
        list.setScrollingDisabled(true, false);
        add(list).expand().padBottom(10).top();

        for (PropertyRow row : rows) {
            PropertyRow.Trend trend = row.refresh();
            // Better trends use one palette colour and all other trends use another. The colour is
            // only used when a delta is shown.
            Color c = trend.isBetter() ? ColorPalette.paletteColor258 : ColorPalette.paletteColor152;
            if (!showNeutral && trend.isNeutral()) {
                continue;
            }

            RequirementCard card = new RequirementCard();

            card.setTitle(row.getTypeName());
            // Price rows reuse the row's own table instead of a description and delta.
            if (row.getType() == CarProperty.PRICE) {
                card.setContent(row.getMainTable());
            } else  {
                card.setDescription(row.getValueText().trim(), ColorPalette.paletteColor063);
                if (!trend.isNeutral()) {
                    card.setValue(row.getDeltaText().trim(), c, trend.isBetter());
                }
            }

            t.add(card).growX().height(108).padBottom(6).row();
        }
    }

}
