/*
 * A table row for one car stat: marker icon, left-aligned title, right-aligned value and an
 * optional turbo indicator, with a faint divider underneath spanning all four columns. The value
 * is written as plain text through setText and setIntValue, or formatted from a number with a
 * prefix and unit through setStatValue. colorValue picks the value colour from a bonus amount. The
 * turbo cell is kept so setTurboValue can empty it for 0 and refill it with the indicator
 * otherwise.
 */
package com.norvotia.app.ui.carinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;

public class CarStatRow extends Table {

    private CarStat stat;
    private AutoSizeLabel valueLabel;
    private AutoSizeLabel titleLabel;

    /**
     * Green label and icon that render a boost as "(+60)" or "(-15)".
     */
    private static class TurboIndicator extends Table {
        private CarStat stat;
        private AutoSizeLabel label;
        private SafeImage icon;
        private String minusSign = "-";
        private String plusSign = "+";
        private PatternFormatter boostFormat = new PatternFormatter("({0}{1})");

        public TurboIndicator(CarStat stat) {
            this.stat = stat;
            Color color = Color.valueOf("1F9438");
            label = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getRubikMediumFont(),
                    color,
                    24);
            icon = new SafeImage(turboDrawable());
            icon.setColor(color);
            defaults().space(5);
            add(label);
            add(icon);
        }

        /**
         * Only HP and HPT get the turbo icon; for every other stat the image gets a null drawable.
         */
        private Drawable turboDrawable() {
            GameAssets amgr = GameAssets.getInstance();
            TextureAtlas ta = amgr.loadAtlas("atlas/Common.pack");
            switch (stat) {
                case HP:
                case HPT:
                    return new TextureRegionDrawable(ta.findRegion("icon_upgrade_filter_turbo"));
            }
            return null;
        }

        public void setBoost(int boost) {
            int abs = Math.abs(boost);
            // Zero counts as positive and shows "(+0)", but setTurboValue never passes 0 here.
            String sign = (boost >= 0) ? plusSign : minusSign;
            label.setText(boostFormat.formatTwoObjects(sign, abs));
        }
    }

    private TurboIndicator turboRow;
    private Cell turboCell;

    public CarStatRow(CarStat stat) {
        super();
        this.stat = stat;
        GameAssets amgr = GameAssets.getInstance();
        TextureAtlas ta = amgr.getCommonAtlas();
        SafeImage markerIcon = new SafeImage(ta.findRegion("marker_v2"));
        SafeImage divider = new SafeImage(new ShaderDrawable(Color.valueOf("7C90A7")));
        divider.setAlpha(0.22f);

        titleLabel = AutoSizeLabel.createWithColor(stat.getLabel(),
                GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor108,
                20);
        ScalingContainer titleWidget = new ScaledWidget(titleLabel);
        titleWidget.setAlign(Align.left);

        valueLabel = AutoSizeLabel.createWithColor("--",
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor108,
                23);
        ScalingContainer valueWidget = new ScaledWidget(valueLabel);
        valueWidget.setAlign(Align.right);
        turboRow = new TurboIndicator(stat);
        // spaceBottom(15) separates the content row from the divider row.
        defaults().spaceBottom(15);
        add(markerIcon);
        add(titleWidget).growX().padLeft(30);
        add(valueWidget);
        // The cell is kept so setTurboValue can swap the indicator in and out later.
        turboCell = add(turboRow).spaceLeft(7);
        row();
        // colspan(4) makes the divider span the four cells of the row above.
        add(divider).growX().height(3).colspan(4);
        // The row starts with the indicator removed and a left space of 0 instead of the 7 set
        // just above.
        setTurboValue(0);
    }

    /**
     * Though declared after the constructor, these instance initialisers run before its body, so
     * the formatters exist whenever the constructor or any method uses them.
     */
    PatternFormatter plusFormat = new PatternFormatter("+ {0}");
    PatternFormatter minusFormat = new PatternFormatter("- {0}");
    PatternFormatter neutralFormat = new PatternFormatter("{0}");
    PatternFormatter pairFormat = new PatternFormatter("{0} {1}");

    /**
     * The prefix depends on the stat, not on the sign of the value: AIR and MASS get "- " and
     * every other stat gets "+ ", while 0 gets no prefix at all.
     */
    private PatternFormatter formatFor(float value) {
        if (value == 0) {
            return neutralFormat;
        } else {
            switch (stat) {
                case AIR:
                case MASS:
                    return minusFormat;
                default:
                    return plusFormat;
            }
        }
    }

    public void setTurboValue(int value) {
        if (value != 0) {
            turboRow.setBoost(value);
            // The left space is 15 when the indicator is shown and 0 when the cell is empty, so no
            // gap remains without a turbo.
            turboCell.setActor(this.turboRow).spaceLeft(15);
        } else {
            turboCell.setActor(null).spaceLeft(0);
        }
    }

    public void colorValue(float value, boolean isFloated) {
        // A positive value always wins; otherwise isFloated chooses between the two remaining
        // colours.
        if (value > 0) {
            this.valueLabel.getStyle().fontColor = ColorPalette.paletteColor029;
        } else if (isFloated) {
            this.valueLabel.getStyle().fontColor = ColorPalette.paletteColor275;
        } else {
            this.valueLabel.getStyle().fontColor = ColorPalette.paletteColor108;
        }
    }

    @Override
    public float getPrefWidth() {
        // The preferred width equals the current width, so the owner must size the row;
        // CarInfoPanel uses 570.
        return getWidth();
    }

    public void setStatValue(float value, boolean isFloated) {
        PatternFormatter format = formatFor(value);
        String valueStr;
        switch (stat) {
            case AIR:
            case MASS:
                // AIR and MASS go through formatFourDigits, while every other stat is rounded to
                // two decimals: 12.345 becomes 1234.5, which rounds to 1235 and gives 12.35.
                valueStr = format.formatObject(GameUtils.formatFourDigits(value)).toString();
                break;
            default:
                float f1 = Math.round(value * 100f) / 100f;
                valueStr = format.formatFloat(f1).toString();
                break;
        }
        // A non-empty unit is appended after a space, so HP 150 reads "+ 150" followed by the HP
        // unit string.
        if (!stat.getUnit().isEmpty()) {
            valueStr = pairFormat.formatTwoObjects(valueStr, stat.getUnit()).toString();
        }
        setText(valueStr);
        // The value also serves as the bonus for colouring, so any positive value is drawn in the
        // bonus colour.
        this.colorValue(value, isFloated);
    }

    public void setTitle (String str) {
        this.titleLabel.setText(str);
    }

    public void setIntValue(int value) {
        // Sets only the number text; prefix, unit and colour stay as they were.
        setText(String.valueOf(value));
    }

    public void setText(String text) {
        valueLabel.setText(text);
    }


}
