/*
 * Builds a fixed-size scene2d panel for the upgrade shop that lists a part's stats, each with its
 * difference against the part fitted in the same slot. bind records the slot, part and tier.
 * refreshContent then asks the CarSetupProvider for that slot's setup, applies the tier to both
 * parts, and reads them through two separate PartStatsMapper instances. Rows are rebuilt from
 * scratch into a scroll pane in order: float rows, then int rows, then string rows. Each row is
 * coloured better, worse or neutral after applyDirection adjusts the sign of its delta. While the
 * panel is visible, a new binding fades the old content out and the new content in.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.CarProperty;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.TrackedScrollPane;
import app.game.core.GameUtils;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;

import java.util.Map;

public class UpgradeStatsPanel extends Table {

    /**
     * Applied to both the previewed part and the fitted part before their stats are read, so the
     * two are compared at the same tier.
     */
    private UpgradeTier currentSettings;
    private SlotType currentCarKey;
    private TunablePart currentPart;
    /**
     * Two mappers because each one returns its own reused maps. One reads the fitted part and the
     * other the previewed part, so both results stay valid at the same time.
     */
    private PartStatsMapper currentStats;
    private PartStatsMapper previewStats;

    private TrackedScrollPane scrollPane;
    private Cell contentCell;
    private Table contentTable;

    private GameAssets assets;
    private CarSetupProvider setupProvider;
    private AutoSizeLabel titleLabel;
    /**
     * Number of rows built by the last refresh; reset to zero at the start of each refresh.
     */
    private int rowCount = 0;

    public UpgradeStatsPanel(CarSetupProvider setupProvider) {
        this.setupProvider = setupProvider;
        currentStats = new PartStatsMapper();
        previewStats = new PartStatsMapper();
        assets = GameAssets.getInstance();

        TextureAtlas atlas = assets.getUiElementsAtlas();

        BackgroundFrame bg = new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("bg_gradient_rounded_shadow")),
                9, 10, 10, 11
        );
        // Added with addActor rather than add, so the background takes no cell in the table
        // layout.
        addActor(bg);
        titleLabel = AutoSizeLabel.createEmptyWithColor(assets.getRubikSemiboldItalicFont(), ColorPalette.titleTextColor, 33);
        titleLabel.setAlignment(Align.center);
        WidgetGroup scaledWidget = new ScaledWidget(titleLabel);
        scaledWidget.setFillParent(true);
        Widget titleBg = new SafeImage(atlas.createPatch("title_bg_gradient_top_rounded"));
        titleBg.setFillParent(true);
        Group header = new WidgetGroup();
        header.addActor(titleBg);
        header.addActor(scaledWidget);
        contentTable = new Table();

        scrollPane = new TrackedScrollPane(contentTable);

        // Layout is an 80-unit header row with the title over its gradient, then the scroll pane
        // filling the rest with 2 units of padding at top and bottom.
        add(header).height(80).growX().row();
        contentCell = add(scrollPane).grow().pad(2, 0, 2, 0);
    }

    /**
     * Zero values get no row. Only the preview's keys are walked, so a key found only in the
     * fitted part produces no row. The delta is preview minus fitted and stays 0 when the fitted
     * part lacks the key: preview 1.2 against fitted 1.0 gives 0.2, shown with a plus sign.
     */
    private void addFloatRows(Map<CarProperty, Float> floatStats, Map<CarProperty, Float> currentStats, Table contentTable) {
        for (CarProperty statType : floatStats.keySet()) {
            float value = floatStats.get(statType);
            if (value != 0) {

                float statDelta = 0;
                Float otherItem = currentStats.get(statType);
                if (otherItem != null) {
                    statDelta = value - otherItem;
                }

                final Table table = buildFloatRow(statType, value, statDelta);
                contentTable.add(table).height(108).row();
                rowCount++;
            }
        }
    }

    /**
     * Integer counterpart of addFloatRows, with the same skip and delta rules. The parameter named
     * floatStats holds the previewed part's integer stats.
     */
    private void addIntRows(Map<CarProperty, Integer> floatStats, Map<CarProperty, Integer> currentStats, Table contentTable) {
        for (CarProperty statType : floatStats.keySet()) {
            int value = floatStats.get(statType);

            if (value != 0) {
                int statDelta = 0;
                Integer otherItem = currentStats.get(statType);
                if (otherItem != null) {
                    statDelta = value - otherItem;
                }

                final Table table = buildIntRow(statType, value, statDelta);
                contentTable.add(table).height(108).row();
                rowCount++;
            }
        }
    }

    private void refreshContent() {
        // The fitted part is looked up before the null check on currentPart. If the slot has no
        // setup, sourcePart is null and the fitted-side maps come back empty, so every delta is 0
        // and no arrows appear.
        PartUpgrade currentCarSetup = setupProvider.findSetup(currentCarKey);
        TunablePart sourcePart = currentCarSetup == null ? null : currentCarSetup.getOwnerPart();
        if (currentPart == null) {
            return;
        }
        // Both parts receive the same tier before their stats are read, so the values are compared
        // at that tier.
        currentPart.setTier(currentSettings);
        if (sourcePart != null) {
            sourcePart.setTier(currentSettings);
        }
        Map<CarProperty, Float> floatStats = previewStats.getFloatStats(currentPart);
        Map<CarProperty, Integer> intStats = previewStats.getIntStats(currentPart);
        Map<CarProperty, String> stringStats = previewStats.getStringStats(currentPart);

        Map<CarProperty, Float> currentFloatStats = currentStats.getFloatStats(sourcePart);
        Map<CarProperty, Integer> currentIntStats = currentStats.getIntStats(sourcePart);
        currentStats.getStringStats(sourcePart);

        // Old rows are removed before rebuilding. Padding and cell defaults are reapplied on every
        // refresh, and the defaults apply to rows added after them.
        contentTable.clearChildren();
        contentTable.pad(12);
        contentTable.defaults().growX().spaceTop(12).maxWidth(536);

        // Reset here so that getRowCount reflects only the rows added below.
        rowCount = 0;
        addFloatRows(floatStats, currentFloatStats, contentTable);
        addIntRows(intStats, currentIntStats, contentTable);
        addStringRows(stringStats, contentTable);

        // An empty expanding cell after the last row takes the spare height, so a short list stays
        // packed at the top.
        contentTable.add().expand().space(0).row();
        // Each refresh scrolls back to the top-left, and horizontal scrolling is disabled, so only
        // vertical scrolling is possible.
        scrollPane.setScrollPercentX(0);
        scrollPane.setScrollPercentY(0);
        scrollPane.updateVisualScroll();
        scrollPane.setScrollingDisabled(true, false);
    }

    /**
     * Only a positive delta gets an explicit plus prefix; a negative delta uses the formatted
     * value as it is, and a zero delta gives empty text. The sign is then adjusted by
     * applyDirection. A delta of -0.5 on WEIGHT starts as -1, and applyDirection turns it to +1,
     * so the lighter part is coloured better.
     */
    private Table buildFloatRow(CarProperty statType, float value, float otherValue) {
        String formattedString = "";
        if (otherValue > 0) {
            formattedString = "+" + GameUtils.formatThreeDigits(otherValue);
        } else if (otherValue < 0) {
            formattedString = "" + GameUtils.formatThreeDigits(otherValue);
        }
        int otherValueColorComparationResult = otherValue > 0 ? 1 : (otherValue < 0 ? -1 : 0);
        otherValueColorComparationResult = applyDirection(statType, otherValueColorComparationResult);
        return buildStatRow(statType, GameUtils.formatThreeDigits(value), formattedString, otherValueColorComparationResult);
    }

    /**
     * Same sign and colour rules as buildFloatRow, but the value and delta are shown as plain
     * integers without formatting.
     */
    private Table buildIntRow(CarProperty statType, int value, int otherValue) {
        String formattedString = "";
        if (otherValue > 0) {
            formattedString = "+" + otherValue;
        } else if (otherValue < 0) {
            formattedString = "" + otherValue;
        }
        int otherValueColorComparationResult = otherValue > 0 ? 1 : (otherValue < 0 ? -1 : 0);
        otherValueColorComparationResult = applyDirection(statType, otherValueColorComparationResult);
        return buildStatRow(statType, value + "", formattedString, otherValueColorComparationResult);
    }

    /**
     * Colour and arrow both follow the adjusted sign: negative is worse, positive is better, and
     * zero keeps the plain text colour with a null arrow drawable. The value line is left out when
     * value is empty, and when the unit is empty the value spans both columns. The delta line is
     * added only when there is delta text.
     */
    private Table buildStatRow(final CarProperty stat, String value, String others, int otherValueColorComparationResult) {
        Table table1 = new Table();
        TextureAtlas uiElements = assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas common = assets.loadAtlas("atlas/Common.pack");

        BackgroundFrame bg = new BackgroundFrame(new NinePatchDrawable(uiElements.createPatch("upgrade_property_bg")), 0, 0, 0, 3);
        table1.addActor(bg);
        SafeImage icon = new SafeImage(common.findRegion("marker_v2"));

        final String label = assets.getString(stat.label);
        AutoSizeLabel desc = AutoSizeLabel.createWithColor(label, assets.getRubikRegularFont(), ColorPalette.propertyTextColor, 25);
        desc.setWrap(true);
        desc.setAlignment(Align.left);

        AutoSizeLabel valueLbl = AutoSizeLabel.createWithColor(value, assets.getRubikMediumFont(), ColorPalette.propertyTextColor, 25);
        final String unit = assets.getString(stat.unit).trim();

        AutoSizeLabel unitLbl = AutoSizeLabel.createWithColor(unit, assets.getRubikMediumFont(), ColorPalette.propertyTextColor, 25);

        Color colorOtherText = ColorPalette.propertyTextColor;

        if (otherValueColorComparationResult != 0) {
            if (otherValueColorComparationResult < 0) {
                colorOtherText = ColorPalette.worseValueColor;
            } else {
                colorOtherText = ColorPalette.betterValueColor;
            }
        }
        AutoSizeLabel otherLbl = AutoSizeLabel.createWithColor(others, assets.getRubikMediumFont(), colorOtherText, 25);

        TextureRegionDrawable drawable = otherValueColorComparationResult == 0 ? null : (otherValueColorComparationResult < 0 ? new TextureRegionDrawable(common.findRegion("property_value_worse")) : new TextureRegionDrawable(common.findRegion("property_value_better")));
        SafeImage arrowImg = new SafeImage(drawable);

        final Table valuesCell = new Table();
        valuesCell.defaults().align(Align.right);
        if (value != null && !value.isEmpty()) {
            if (!unit.isEmpty()) {
                valuesCell.add(valueLbl);
                valuesCell.add(unitLbl).spaceLeft(10).spaceRight(10).row();
            } else {
                Cell<AutoSizeLabel> c = valuesCell.add(valueLbl);
                c.colspan(2);
                c.row();
            }
        }
        if (others != null && !others.isEmpty()) {
            valuesCell.add(otherLbl);
            valuesCell.add(arrowImg).spaceLeft(10).spaceRight(10).row();
        }
        table1.pad(20);
        table1.add(icon).size(26).space(20);

        table1.add(desc).grow().left().space(20);
        table1.add(valuesCell);
        return table1;
    }

    /**
     * String rows never carry a delta, because others is empty and the sign is 0, so only the
     * label and the text value appear. Null values are skipped.
     */
    private void addStringRows(Map<CarProperty, String> stringStats, Table table) {
        for (CarProperty key : stringStats.keySet()) {
            String carClasses = stringStats.get(key);
            if (carClasses == null) {
                continue;
            }
            final Table table2 = buildStatRow(key, carClasses, "", 0);
            table.add(table2).height(108).row();
            rowCount++;
        }
    }

    // Inverts the better/worse sign where a lower value is better, and mutes it where no direction applies
    private int applyDirection(CarProperty statType, int colorState) {
        switch (statType) {
            case WEIGHT:
            case WEIGHT_PERCENT:
            case WEIGHT_PERCENT_DELTA:
            case CX:
            case SHIFT_SPEED:
                return colorState * -1;
            case END_RPM_ADD:
            case START_RPM_ADD:
            case START_RPM:
            case DUMPING:
            case RIGIDNESS:
            case CLEARANCE:
            case DIFFERENTIAL_FRONT:
            case GEARS:
            case DIFFERENTIAL_REAR:
            case MAIN_GEAR:
            case ANTI_LAG:
                return colorState * 0;
        }
        return colorState;
    }

    /**
     * Sets the title and then fades it back in. When bind runs while the panel is visible, this is
     * called once the title's fade-out completes.
     */
    private void updateTitle(TunablePart part, float fadeInTime) {

        titleLabel.setText(part.translate(assets));
        GameUtils.fadeIn(titleLabel, fadeInTime, null);
    }

    private void updateContent(float fadeInTime) {
        refreshContent();
        GameUtils.fadeIn(contentTable, fadeInTime, null);
    }

    /**
     * Preferred size is pinned to the fixed 560 by 548 size, so a parent layout that uses
     * preferred sizes cannot change the panel's size.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 548;
    }

    @Override
    public float getWidth() {
        return 560;
    }

    /**
     * Valid after a refresh has run; it counts float, int and string rows together.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * setup must be non-null, since only its owner part is read from it.
     */
    public void bindFromSetup(SlotType carKey, PartUpgrade setup, UpgradeTier settings) {
        bind(carKey, setup.getOwnerPart(), settings);
    }

    /**
     * part must be non-null, because its translated name becomes the title. The fields are set
     * first, so a refresh deferred into a fade-out callback reads the newest binding. While
     * visible, the title and the content each fade out over 0.1 and are updated in their own
     * callbacks; otherwise both update at once.
     */
    public void bind(SlotType carKey, TunablePart part, UpgradeTier settings) {
        this.currentCarKey = carKey;
        currentPart = part;
        currentSettings = settings;
        if (isVisible()) {
            GameUtils.fadeOut(titleLabel, 0.1f, () -> updateTitle(part, 0.1f));
            GameUtils.fadeOut(contentTable, 0.1f, () -> updateContent(0.1f));
        } else {
            titleLabel.setText(part.translate(assets));
            refreshContent();
        }
    }
}
