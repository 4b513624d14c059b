/*
 * Shows one measured quantity as a coloured legend icon and caption, above two stacked value rows:
 * the first for a saved dyno test and the second for the current one. Callers feed each row a
 * float through setSavedValue or setCurrentValue. Any negative number puts that row back to the
 * "--" placeholder, which each row also shows from construction and after reset. Both rows share
 * the unit text passed to the constructor.
 */
package app.dyno.compare;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class DynoComparisonRow extends Table {
    private SafeImage legendIcon;
    private AutoSizeLabel valueLabel;

    private DynoValueRow savedRow;
    private DynoValueRow currentRow;

    /**
     * Fixed-height row with the title on the left and the value and unit on the right. Its
     * nine-patch background is added as a free actor rather than a cell, so layout positions it by
     * hand.
     */
    private class DynoValueRow extends Table {
        private SafeImage background;
        private AutoSizeLabel titleLabel;
        private AutoSizeLabel valueLabel;
        private AutoSizeLabel unitLabel;

        public DynoValueRow(CharSequence pTitle, CharSequence pUnit) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

            background = new SafeImage(atlas.createPatch("dyno_legend_item_bg"));
            addActor(background);

            titleLabel = AutoSizeLabel.createWithColor(pTitle,
                                                       GameAssets.getInstance()
                                                               .getRubikRegularFont(),
                                                       ColorPalette.paletteColor108, 22.0f);
            // Starts as the "--" placeholder until setValue receives a non-negative number.
            valueLabel = AutoSizeLabel.createWithColor("--",
                                                       GameAssets.getInstance().getRubikMediumFont(),
                                                       ColorPalette.paletteColor108, 24.0f);
            unitLabel = AutoSizeLabel.createWithColor(pUnit,
                                                      GameAssets.getInstance()
                                                              .getRubikMediumFont(),
                                                      ColorPalette.paletteColor108, 24.0f);

            pad(20.0f);
            defaults().space(5.0f);
            // expand on the title cell takes the spare width, which pushes the value and unit
            // labels to the right edge.
            add(titleLabel).expand().left();
            add(valueLabel);
            add(unitLabel);
        }

        /**
         * A negative input means "no result": -1 becomes "--" through reset. Zero and above are
         * shown through GameUtils.formatOneDigit.
         */
        public void setValue(float pValue) {
            if (pValue < 0.0f) {
                reset();
                return;
            }
            valueLabel.setText(GameUtils.formatOneDigit(pValue));
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        /**
         * Height is pinned at 74 whatever size the parent assigns, and getPrefHeight reports the
         * same number, so each row in the stack claims exactly 74 units.
         */
        @Override
        public float getHeight() {
            return 74.0f;
        }

        @Override
        public void layout() {
            super.layout();

            float width = getWidth();
            float height = getHeight();

            // The background overhangs the row by 3 on every side; for a 300-wide row it is 306 by
            // 80 at (-3, -3). It is recomputed on each layout, so it follows width changes.
            background.setSize(width + 6.0f, height + 6.0f);
            background.setPosition(-3.0f, -3.0f);
        }

        /**
         * Replaces Table's reset without calling super, so cells and layout stay in place and only
         * the value text returns to the placeholder.
         */
        @Override
        public void reset() {
            valueLabel.setText("--");
        }
    }

    public DynoComparisonRow(CharSequence pLabel, CharSequence pUnit, Color pTextColor,
                             Color pIconColor) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        legendIcon = new SafeImage(atlas.findRegion("shop_graph_legend_stat"));
        legendIcon.setColor(pIconColor);

        valueLabel = AutoSizeLabel.createWithColor(pLabel,
                                                   GameAssets.getInstance().getRubikMediumFont(),
                                                   pTextColor, 25.0f);

        // Row titles come from localized strings; both rows show the same unit.
        savedRow = new DynoValueRow(GameAssets.getInstance()
                                            .getString("L_SAVED_DYNO_TEST"), pUnit);
        currentRow = new DynoValueRow(GameAssets.getInstance()
                                              .getString("L_CURRENT_DYNO_TEST"), pUnit);

        Table titleTable = new Table();
        titleTable.defaults().space(12.0f);

        titleTable.add(legendIcon);
        titleTable.add(valueLabel).expand().left();

        Table valuesTable = new Table();
        valuesTable.defaults().space(6.0f);

        valuesTable.add(savedRow).growX().row();
        valuesTable.add(currentRow).growX().row();

        defaults().space(20.0f);
        // padLeft 8 indents the icon and caption relative to the value rows below them.
        add(titleTable).padLeft(8.0f).growX().row();
        add(valuesTable).growX().row();
    }

    public void setCurrentValue(float pValue) {
        currentRow.setValue(pValue);
    }

    public void setSavedValue(float pValue) {
        savedRow.setValue(pValue);
    }

    /**
     * Clears both rows to "--". Like the inner reset it does not call Table's reset, so the layout
     * is kept.
     */
    @Override
    public void reset() {
        savedRow.reset();
        currentRow.reset();
    }
}
