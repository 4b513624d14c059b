/*
 * Builds a results table that compares a race's new time, 0-100 and 0-200 sprint times and finish
 * speed with the stored best and previous values, and animates the table in and out. The outer
 * table owns five ResultRow tables: a header row and four metric rows. Each row holds four
 * ResultCell tables: label, best, prev and new. Callers must set the best and prev values before
 * the matching update method, because each update reads those cells' stored values to decide
 * between the record highlight and a comparison colour. showWithDelay and hide drive the scene2d
 * actions that reveal or remove the widget, with the rows revealed one after another.
 */
package app.race.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;

public class RaceResultWidget extends Table {
    /**
     * One row per metric plus a header row; the constructor builds them and they stay in this
     * order inside rows.
     */
    private ResultRow resultRow;
    private ResultRow timeRow;
    private ResultRow sprint100Row;
    private ResultRow sprint200Row;
    private ResultRow finishSpeedRow;
    /**
     * The best, prev and new fields point at cells owned by the rows above, so setting a value
     * through them changes what the matching row shows.
     */
    private ResultCell timeBest;
    private ResultCell sprint100Best;
    private ResultCell sprint200Best;
    private ResultCell finishSpeedBest;
    private ResultCell timePrev;
    private ResultCell sprint100Prev;
    private ResultCell sprint200Prev;
    private ResultCell finishSpeedPrev;
    private ResultCell timeNew;
    private ResultCell sprint100New;
    private ResultCell sprint200New;
    private ResultCell finishSpeedNew;
    private Table rows;

    public RaceResultWidget() {
        // The same atlas is loaded again by every ResultCell initializer; here it supplies only
        // the nine-patch behind the title.
        TextureAtlas raceAtlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        Table titleTable = new Table();
        Table resultTitleTable = new Table();
        resultTitleTable.setBackground(new NinePatchDrawable(raceAtlas.createPatch("results_table_header")));
        resultTitleTable.add(
            AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_RESULT"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                44)
        ).grow().padLeft(40).padRight(80);
        titleTable.add(resultTitleTable).height(130).expand().left();
        // The empty expanding cell takes the spare width, so the title box stays at the left at
        // its natural width.
        titleTable.add().expand();

        // The header row shows only column titles; applyStyle sets its bar colours and fonts and
        // fixes its height at 80.
        resultRow = new ResultRow();
        resultRow.getLabelCell().setHeaderText("", Align.center);
        resultRow.getBestCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_BESTRESULT"), Align.left);
        resultRow.getPrevCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_PREVRESULT"), Align.left);
        resultRow.getNewCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_NEWRESULT"), Align.left);
        resultRow.applyStyle();
        // Each label cell is put in header mode by setHeaderText, which hides its content table,
        // so a null unit text is never shown.
        resultRow.getLabelCell().setUnitText(null);

        timeRow = new ResultRow();
        timeRow.getLabelCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_USER_TIME"), Align.left);
        timeRow.getLabelCell().setUnitText(null);
        // ResultRow reports its current size as its preferred size, so this setHeight is what the
        // rows table uses as the row's height.
        timeRow.setHeight(114);

        sprint100Row = new ResultRow();
        sprint100Row.getLabelCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_0-100"), Align.left);
        sprint100Row.getLabelCell().setUnitText(null);
        sprint100Row.setHeight(114);

        sprint200Row = new ResultRow();
        sprint200Row.getLabelCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_0-200"), Align.left);
        sprint200Row.getLabelCell().setUnitText(null);
        sprint200Row.setHeight(114);

        finishSpeedRow = new ResultRow();
        finishSpeedRow.getLabelCell().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_FINSPEED"), Align.left);
        finishSpeedRow.getLabelCell().setUnitText(null);
        finishSpeedRow.setHeight(114);

        timeBest = timeRow.getBestCell();
        sprint100Best = sprint100Row.getBestCell();
        sprint200Best = sprint200Row.getBestCell();
        finishSpeedBest = finishSpeedRow.getBestCell();

        timeRow.getLabelCell().setBarColor(ColorPalette.paletteColor059);
        timeRow.getBestCell().setBarColor(ColorPalette.paletteColor059);
        timeRow.getPrevCell().setBarColor(ColorPalette.paletteColor059);
        // The new column of each metric row gets a separate literal bar colour, set apart from the
        // first three columns, which share one palette colour.
        timeRow.getNewCell().setBarColor(Color.valueOf("DEE9F0"));

        sprint100Row.getLabelCell().setBarColor(ColorPalette.paletteColor094);
        sprint100Row.getBestCell().setBarColor(ColorPalette.paletteColor094);
        sprint100Row.getPrevCell().setBarColor(ColorPalette.paletteColor094);
        sprint100Row.getNewCell().setBarColor(Color.valueOf("B8C8D9"));

        // The finish speed row is the last row, so its outer cells take rounded-rect drawables in
        // which only one of the four corner arguments is non-zero.
        finishSpeedRow.getLabelCell().setBarDrawable(
            ShaderDrawable.createRoundedRect(ColorPalette.paletteColor094, 10, 0, 0, 0)
        );
        finishSpeedRow.getBestCell().setBarColor(ColorPalette.paletteColor094);
        finishSpeedRow.getPrevCell().setBarColor(ColorPalette.paletteColor094);
        finishSpeedRow.getNewCell().setBarDrawable(
            ShaderDrawable.createRoundedRect(Color.valueOf("B8C8D9"), 0, 0, 10, 0)
        );

        sprint200Row.getLabelCell().setBarColor(ColorPalette.paletteColor060);
        sprint200Row.getBestCell().setBarColor(ColorPalette.paletteColor060);
        sprint200Row.getPrevCell().setBarColor(ColorPalette.paletteColor060);
        sprint200Row.getNewCell().setBarColor(Color.valueOf("D1E1EB"));

        timePrev = timeRow.getPrevCell();
        sprint100Prev = sprint100Row.getPrevCell();
        sprint200Prev = sprint200Row.getPrevCell();
        finishSpeedPrev = finishSpeedRow.getPrevCell();
        timeNew = timeRow.getNewCell();
        sprint100New = sprint100Row.getNewCell();
        sprint200New = sprint200Row.getNewCell();
        finishSpeedNew = finishSpeedRow.getNewCell();
        // The rows table stacks the title and then the five rows top to bottom, each stretched to
        // the full width.
        rows = new Table();
        rows.add(titleTable).growX().left().row();
        rows.add(resultRow).growX().row();
        rows.add(timeRow).growX().row();
        rows.add(sprint100Row).growX().row();
        rows.add(sprint200Row).growX().row();
        rows.add(finishSpeedRow).growX().row();
        // Padding is top 0, left 40, bottom 200, right 40.
        add(rows).grow().top().pad(0, 40, 200, 40);
    }

    /**
     * Resets every row to hidden and fully transparent; it runs at the end of the hide() fade so
     * that the next show starts from a clean state.
     */
    private void hideRows() {
        resultRow.hide();
        timeRow.hide();
        sprint100Row.hide();
        sprint200Row.hide();
        finishSpeedRow.hide();
    }

    /**
     * Row delays step by 0.2 s from 0.2 to 1.0, each with a 0.4 s fade, so the last row is fully
     * shown 1.4 s after the widget appears; each row also plays its click sound when its delay
     * ends.
     */
    private void showRowsStaggered() {
        resultRow.showWithFade(0.2f, 0.4f);
        timeRow.showWithFade(0.4f, 0.4f);
        sprint100Row.showWithFade(0.6f, 0.4f);
        sprint200Row.showWithFade(0.8f, 0.4f);
        finishSpeedRow.showWithFade(1f, 0.4f);
    }

    /**
     * Finish speed counts as higher-is-better, so false is passed to both the record test and the
     * colour choice.
     */
    public void updateFinishSpeed(float value) {
        // Clears any record highlight from an earlier update and resets the label colours before
        // the new choice is made.
        finishSpeedNew.hideRecord();
        float best = finishSpeedBest.getValue();
        float prev = finishSpeedPrev.getValue();
        // The record test compares against the best cell's stored value, not the previous one; a
        // best of zero or below, such as the -1 set at cell creation, makes any positive value a
        // record.
        if (isInvalidResult(value, best, false)) {
            finishSpeedNew.showRecord();
        } else {
            // With no record, the colour comes from comparing with the previous result instead of
            // the best.
            Color color = pickColor(value, prev, false);
            finishSpeedNew.getValueLabel().getStyle().fontColor = color;
            finishSpeedNew.getUnitLabel().getStyle().fontColor = color;
        }

        // The value is written after the colour is chosen; zero or below shows as "--".
        finishSpeedNew.setSpeedValue(value);
        finishSpeedNew.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_KMH"));
    }

    /**
     * Lower times are better, so true is passed. Example: best 12.5 and new 12.3 gives a record;
     * best 12.0, previous 12.8 and new 12.3 gives no record, and pickColor returns paletteColor019
     * because 12.3 < 12.8.
     */
    public void updateTime(float value) {
        timeNew.hideRecord();
        float best = timeBest.getValue();
        float prev = timePrev.getValue();
        if (isInvalidResult(value, best, true)) {
            timeNew.showRecord();
        } else {
            Color color = pickColor(value, prev, true);
            timeNew.getValueLabel().getStyle().fontColor = color;
            timeNew.getUnitLabel().getStyle().fontColor = color;
        }

        timeNew.setTimeValue(value);
        timeNew.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    /**
     * Same flow as updateTime, applied to the 0-100 cells.
     */
    public void updateSprint100(float value) {
        sprint100New.hideRecord();
        float best = sprint100Best.getValue();
        float prev = sprint100Prev.getValue();
        if (isInvalidResult(value, best, true)) {
            sprint100New.showRecord();
        } else {
            Color color = pickColor(value, prev, true);
            sprint100New.getValueLabel().getStyle().fontColor = color;
            sprint100New.getUnitLabel().getStyle().fontColor = color;
        }

        sprint100New.setTimeValue(value);
        sprint100New.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    /**
     * Same flow as updateTime, applied to the 0-200 cells.
     */
    public void updateSprint200(float value) {
        sprint200New.hideRecord();
        float best = sprint200Best.getValue();
        float prev = sprint200Prev.getValue();
        if (isInvalidResult(value, best, true)) {
            sprint200New.showRecord();
        } else {
            Color color = pickColor(value, prev, true);
            sprint200New.getValueLabel().getStyle().fontColor = color;
            sprint200New.getUnitLabel().getStyle().fontColor = color;
        }

        sprint200New.setTimeValue(value);
        sprint200New.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    public void showWithDelay(float delay) {
        // Clearing actions stops an unfinished hide() sequence, so it cannot hide the widget again
        // after this show starts.
        clearActions();
        getColor().a = 0;
        setVisible(true);
        // Actions.alpha(1) with no duration sets full opacity at once after the delay; the rows
        // themselves start hidden and fade in on their own.
        addAction(Actions.sequence(
            Actions.delay(delay),
            Actions.alpha(1),
            Actions.run(() -> showRowsStaggered())
        ));
    }

    /**
     * Returns paletteColor092 when either value is zero or below, or when the two are equal;
     * otherwise it returns paletteColor019 for an improvement and paletteColor152 for a worse
     * result, with the direction set by lowerIsBetter.
     */
    public Color pickColor(float value, float previous, boolean lowerIsBetter) {
        if (value <= 0) {
            return ColorPalette.paletteColor092;
        } else if (previous <= 0) {
            return ColorPalette.paletteColor092;
        } else if (lowerIsBetter) {
            if (value < previous) {
                return ColorPalette.paletteColor019;
            } else if (value > previous) {
                return ColorPalette.paletteColor152;
            }
        } else {
            if (value < previous) {
                return ColorPalette.paletteColor152;
            } else if (value > previous) {
                return ColorPalette.paletteColor019;
            }
        }

        return ColorPalette.paletteColor092;
    }

    /**
     * Instant version of hide(): it cancels running actions and leaves the widget and all rows
     * invisible with zero alpha, without playing a fade.
     */
    public void hideAll() {
        clearActions();
        getColor().a = 0;
        setVisible(false);
        resultRow.hide();
        timeRow.hide();
        sprint100Row.hide();
        sprint200Row.hide();
        finishSpeedRow.hide();
    }

    /**
     * Fades out over 0.5 s, then resets the rows, then makes the widget invisible; showWithDelay
     * resets alpha to 0 before the next reveal.
     */
    public void hide() {
        clearActions();
        addAction(Actions.sequence(
            Actions.fadeOut(0.5f, Interpolation.sine),
            Actions.run(() -> hideRows()),
            Actions.hide()
        ));
    }

    /**
     * Best and previous values must be set before the matching update call, because the update
     * methods read them back with getValue.
     */
    public void setFinishSpeedBest(float value) {
        finishSpeedBest.setSpeedValue(value);
        finishSpeedBest.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_KMH"));
    }

    /**
     * setTimeValue stores the raw seconds, and updateTime later reads them back for the
     * comparison.
     */
    public void setTimeBest(float time) {
        timeBest.setTimeValue(time);
        timeBest.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    public void setSprint100Best(float time) {
        sprint100Best.setTimeValue(time);
        sprint100Best.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    public void setSprint200Best(float time) {
        sprint200Best.setTimeValue(time);
        sprint200Best.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    /**
     * Previous values feed only the colour choice in the update methods, never the record test.
     */
    public void setFinishSpeedPrev(float value) {
        finishSpeedPrev.setSpeedValue(value);
        finishSpeedPrev.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_KMH"));
    }

    public void setTimePrev(float time) {
        timePrev.setTimeValue(time);
        timePrev.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    public void setSprint100Prev(float time) {
        sprint100Prev.setTimeValue(time);
        sprint100Prev.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    public void setSprint200Prev(float time) {
        sprint200Prev.setTimeValue(time);
        sprint200Prev.setUnitText(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC"));
    }

    // True when current is a valid result that beats previous (or previous is unset).
    public boolean isInvalidResult(float current, float previous, boolean lowerIsBetter) {
        // Order matters: the current value is checked before the previous one, so a missing
        // current result never counts, even when there is no previous result.
        if (current <= 0 && previous <= 0) {
            return false;
        } else if (current <= 0) {
            return false;
        } else if (previous <= 0) {
            // No stored result to beat, so any positive current value qualifies.
            return true;
        } else if (lowerIsBetter && current < previous) {
            return true;
        } else if (!lowerIsBetter && current > previous) {
            return true;
        }

        return false;
    }

    /**
     * A row of four equal-height cells with a thin divider drawn after the label column; it starts
     * hidden and transparent and plays a click sound when it fades in.
     */
    public static class ResultRow extends Table {
        private ResultCell labelCell = new ResultCell();
        private ResultCell bestCell = new ResultCell();
        private ResultCell prevCell = new ResultCell();
        private ResultCell newCell = new ResultCell();
        private ManagedSound clickSound;

        {
            // Minimum widths add up to 614 + 3 × 406 = 1832, the label column being wider than the
            // three value columns.
            add(labelCell).minWidth(614).grow();
            add(bestCell).minWidth(406).grow();
            add(prevCell).minWidth(406).grow();
            add(newCell).minWidth(406).grow();
            // pack() gives the row its preferred size here, so labelCell has a real width when the
            // divider is placed below.
            pack();

            Actor divider = new Image(new ShaderDrawable(Color.valueOf("3B495E")));
            divider.getColor().a = 0.1f;
            divider.setSize(5, 86);
            // The divider is added with addActor rather than as a table cell, so it is positioned
            // by hand at the right edge of the label column and does not move if the row is laid
            // out again at another width.
            divider.setPosition(labelCell.getWidth() - 5, 14);
            addActor(divider);
            // Rows stay invisible until showWithFade, so a newly built widget shows nothing until
            // it is revealed.
            setVisible(false);
            getColor().a = 0f;
            clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
        }

        private void playClickSound() {
            clickSound.play();
        }

        public ResultCell getLabelCell() {
            return labelCell;
        }

        public ResultCell getBestCell() {
            return bestCell;
        }

        public ResultCell getPrevCell() {
            return prevCell;
        }

        /**
         * Preferred size returns the current size, so the parent table keeps whatever size
         * setHeight and pack gave the row instead of computing it from its children.
         */
        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        public ResultCell getNewCell() {
            return newCell;
        }

        public void hide() {
            clearActions();
            setVisible(false);
            getColor().a = 0f;
        }

        /**
         * Used for the header row: it sets one bar colour on all four cells, sets the header font
         * and colour, and fixes the row height at 80.
         */
        public void applyStyle() {
            labelCell.setBarColor(ColorPalette.paletteColor108);
            bestCell.setBarColor(ColorPalette.paletteColor108);
            prevCell.setBarColor(ColorPalette.paletteColor108);
            newCell.setBarDrawable(
                ShaderDrawable.createRoundedRect(ColorPalette.paletteColor108, 0, 0, 0, 10)
            );
            labelCell.getHeaderLabel().getStyle().fontColor = ColorPalette.paletteColor009;
            bestCell.getHeaderLabel().getStyle().fontColor = ColorPalette.paletteColor009;
            prevCell.getHeaderLabel().getStyle().fontColor = ColorPalette.paletteColor009;
            newCell.getHeaderLabel().getStyle().fontColor = ColorPalette.paletteColor009;
            labelCell.getHeaderLabel().getStyle().font = GameAssets.getInstance().getRubikMediumFont();
            bestCell.getHeaderLabel().getStyle().font = GameAssets.getInstance().getRubikMediumFont();
            prevCell.getHeaderLabel().getStyle().font = GameAssets.getInstance().getRubikMediumFont();
            newCell.getHeaderLabel().getStyle().font = GameAssets.getInstance().getRubikMediumFont();
            // Each header label is handed labelCell's style object, so after this call all four
            // share the same style instance.
            labelCell.getHeaderLabel().setStyle(labelCell.getHeaderLabel().getStyle());
            bestCell.getHeaderLabel().setStyle(labelCell.getHeaderLabel().getStyle());
            prevCell.getHeaderLabel().setStyle(labelCell.getHeaderLabel().getStyle());
            newCell.getHeaderLabel().setStyle(labelCell.getHeaderLabel().getStyle());
            setHeight(80);
        }

        public void showWithFade(float delay, float fadeDuration) {
            clearActions();
            setVisible(true);
            // The sound plays once the delay ends and before the fade begins, so the sounds of
            // staggered rows come at the same 0.2 s steps as the fades.
            addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.run(() -> playClickSound()),
                Actions.alpha(1, fadeDuration, Interpolation.sine)
            ));
        }
    }

    /**
     * Shows either a header text or a value with its unit, never both; an optional record overlay
     * can be shown on top of the value.
     */
    public static class ResultCell extends Table {
        /**
         * Raw number last written by one of the set...Value methods; zero or below means no result
         * and is shown as "--".
         */
        private float value;
        private Image colorBar;
        private Image recordBackground;
        private AutoSizeLabel headerLabel;
        private AutoSizeLabel valueLabel;
        private AutoSizeLabel unitLabel;
        private AutoSizeLabel newRecordLabel;
        private Table contentTable;

        {
            // Each cell loads the atlas for its record background image.
            TextureAtlas raceAtlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
            colorBar = new Image(new ShaderDrawable(ColorPalette.paletteColor285));
            // Colour bar and record background both fill the cell and are added first, so they
            // draw beneath the text tables.
            colorBar.setFillParent(true);
            addActor(colorBar);
            recordBackground = new Image(raceAtlas.findRegion("record_bg"));
            recordBackground.setFillParent(true);
            addActor(recordBackground);
            recordBackground.setVisible(false);
            headerLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 28
            );
            valueLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor092, 32
            );
            unitLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor092, 26
            );
            newRecordLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_NEW_RECORD"),
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor019,
                18
            );
            newRecordLabel.setAlignment(Align.right);
            headerLabel.setWrap(true);
            valueLabel.setAlignment(Align.center);
            // The header table also fills the cell and is added after the content table, so it
            // draws above it; each setter shows only one of the two.
            Table headerTable = new Table();
            headerTable.add(headerLabel).grow().pad(25, 50, 25, 25);
            headerTable.setFillParent(true);
            contentTable = new Table();
            contentTable.setFillParent(true);
            contentTable.padLeft(50).padRight(8);
            contentTable.add(valueLabel).expandY();
            contentTable.add(unitLabel).padLeft(5).expandY();
            // The empty expanding cell pushes the record label to the far right, away from the
            // value and unit.
            contentTable.add().expand();
            contentTable.add(newRecordLabel).expand();
            addActor(contentTable);
            addActor(headerTable);
            newRecordLabel.setVisible(false);
            // Starting at -1 makes getValue report no result and shows "--" until a real value is
            // set.
            setRawValue(-1);
        }

        public AutoSizeLabel getHeaderLabel() {
            return headerLabel;
        }

        public AutoSizeLabel getUnitLabel() {
            return unitLabel;
        }

        public AutoSizeLabel getValueLabel() {
            return valueLabel;
        }

        public float getValue() {
            return value;
        }

        /**
         * Hides the record overlay and sets the value and unit label colours back to
         * paletteColor092 by writing into their style objects.
         */
        public void hideRecord() {
            newRecordLabel.setVisible(false);
            recordBackground.setVisible(false);
            valueLabel.getStyle().fontColor = unitLabel.getStyle().fontColor = ColorPalette.paletteColor092;
        }

        public void setBarColor(Color color) {
            colorBar.setDrawable(new ShaderDrawable(color));
        }

        public void setBarDrawable(Drawable drawable) {
            colorBar.setDrawable(drawable);
        }

        /**
         * Finish speed is shown as a whole number via GameUtils.formatWhole; the cell switches to
         * content mode.
         */
        public void setSpeedValue(float value) {
            contentTable.setVisible(true);
            headerLabel.setVisible(false);
            this.value = value;
            if (value <= 0) {
                valueLabel.setText("--");
            } else {
                valueLabel.setText(GameUtils.formatWhole(value));
            }
        }

        /**
         * Switches the cell to header mode, hiding the value and unit; the stored value is left as
         * it was.
         */
        public void setHeaderText(String text, int align) {
            contentTable.setVisible(false);
            headerLabel.setVisible(true);
            headerLabel.setText(text);
            headerLabel.setAlignment(align);
        }

        /**
         * Times are formatted with GameUtils.formatFourDigits; zero or below shows "--" but is
         * still stored for later comparisons.
         */
        public void setTimeValue(float value) {
            contentTable.setVisible(true);
            headerLabel.setVisible(false);
            this.value = value;
            if (value <= 0) {
                valueLabel.setText("--");
            } else {
                valueLabel.setText(GameUtils.formatFourDigits(value));
            }
        }

        public void setUnitText(String text) {
            unitLabel.setText(text);
        }

        /**
         * Uses GameUtils.formatMoney; besides the constructor, no code here calls it.
         */
        public void setRawValue(float value) {
            contentTable.setVisible(true);
            headerLabel.setVisible(false);
            this.value = value;
            if (value <= 0) {
                valueLabel.setText("--");
            } else {
                valueLabel.setText(GameUtils.formatMoney(value));
            }
        }

        /**
         * Shows the record label and background and sets the value and unit labels to
         * paletteColor019; hideRecord undoes all three.
         */
        public void showRecord() {
            newRecordLabel.setVisible(true);
            recordBackground.setVisible(true);
            valueLabel.getStyle().fontColor = unitLabel.getStyle().fontColor = ColorPalette.paletteColor019;
        }
    }
}
