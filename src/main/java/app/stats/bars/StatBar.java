/*
 * Base table for one stat. Subclasses create the cells for an icon and a value label, and the base
 * class puts a background frame behind them. It can also hold a skeleton marker animation that
 * runs from the bar toward a button in the hub's button bar. updateValue formats and shows the
 * number, skipping repeats, while the colour, size and alignment setters adjust the labels and
 * cells. Subclasses must set valueLabel, minLabel, maxLabel, valueTable, valueCell and alignCell
 * in their constructor, because these methods use them without checks.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.game.core.GameUtils;
import app.stage.HubScreen;
import app.ui.hud.panels.DropDownSwitcher;
import app.ui.menu.BackgroundFrame;
import app.ui.menu.ButtonId;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;
import client.skeleton.SkeletonActor;
import client.skeleton.SkeletonActorFactory;

public abstract class StatBar extends Table {
    /**
     * positiveFormat puts a plus sign before the grouped number, and format shows it unchanged.
     */
    protected static PatternFormatter positiveFormat = new PatternFormatter("+{0}");
    protected static PatternFormatter format = new PatternFormatter("{0}");
    protected int value;
    protected int displayedValue;
    protected String zeroText;
    /**
     * initialized, positive and forceZero hold the inputs of the last updateValue call for its
     * repeat check.
     */
    private boolean initialized;
    private boolean positive;
    private boolean forceZero;
    protected Cell valueCell;
    protected Cell alignCell;
    protected SafeImage barIcon;
    protected AutoSizeLabel valueLabel;
    protected AutoSizeLabel minLabel;
    protected AutoSizeLabel maxLabel;
    protected Table valueTable;
    protected Table labelTable;
    /**
     * The last value set. StatBarTable reads it through getLevel to decide whether the bar is
     * shown.
     */
    protected int level;
    private final Color defaultColor = ColorPalette.paletteColor149;
    /**
     * The marker settings are copied from the cell style only when style.label is non-empty.
     * Otherwise marker stays null and layoutMarker returns 0.
     */
    private ButtonId buttonId;
    private String startName;
    private String endName;
    private String labelName;
    private SkeletonActor marker;
    /**
     * All three are the style tint, and restoreColors writes them back to the labels.
     */
    private final Color lowColor;
    private final Color midColor;
    private final Color highColor;

    /**
     * addActor adds the frame as a plain child with no table cell, so it takes no part in the row
     * layout.
     */
    protected StatBar(RewardStyle.CellStyle style) {
        if (!style.label.isEmpty()) {
            buttonId = style.rewardType;
            startName = style.rewardRoot;
            endName = style.rewardEndPath;
            labelName = style.rewardKey;
            // Loads the scene from the asset named by style.label and builds the marker, which
            // stays hidden until layoutMarker runs.
            marker = SkeletonActorFactory.createSkeletonActor(((AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset(style.label)).loadScene());
            marker.setVisible(false);
        }
        lowColor = midColor = highColor = style.tint;
        addActor(new BackgroundFrame(style.frame, style.topPadding, style.leftPadding, style.rightPadding, style.bottomPadding));
    }

    public int getLevel() {
        return level;
    }

    /**
     * Needs a marker and a stage, and the stage must be a HubScreen whose button bar has buttonId.
     * It closes a drop-down list if the button is one. It pins the start bone at this bar's centre
     * in stage coordinates and the end bone at a point derived from the button's and the bar's
     * half sizes. It then plays labelName once and returns that animation's duration.
     */
    public float layoutMarker() {
        float result = 0.0f;
        Stage stage = getStage();
        if (marker != null && stage != null) {
            stage.addActor(marker);
            marker.setVisible(true);

            Actor button = ((HubScreen) stage).getButtonBar().getButton(buttonId).getWrapped();

            if (button instanceof DropDownSwitcher) {
                ((DropDownSwitcher) button).setListShown(false);
            }

            float pw = getWidth() / 2.0f;
            float ph = getHeight() / 2.0f;
            float bw = button.getWidth() / 2.0f;
            float bh = button.getHeight() / 2.0f;

            Vector2 pos = GameUtils.toStageCoordinatesAt(this, pw, ph);
            marker.getSkeleton().findBone(startName).setPosition(pos.x, pos.y);
            Vector2 res = GameUtils.convertCoordinatesAt(button, this, bw - pw, bh - ph);
            marker.getSkeleton().findBone(endName).setPosition(res.x, res.y);
            marker.queueAnimation(0, labelName, false);
            result = marker.findAttachment(labelName).getDuration();
        }
        return result;
    }

    public void restoreColors() {
        valueLabel.getStyle().fontColor = lowColor;
        minLabel.getStyle().fontColor = midColor;
        maxLabel.getStyle().fontColor = highColor;
    }

    /**
     * A null colour leaves the label unchanged. setStyle re-applies the edited style so the label
     * picks up the new colour.
     */
    public void setFontColor(Color color) {
        if (color == null) return;
        valueLabel.getStyle().fontColor = color;
        valueLabel.setStyle(valueLabel.getStyle());
    }

    /**
     * Writes value into the style's baseSize, then repacks so the new size affects the bar's
     * preferred size.
     */
    public void setFontAlpha(float value) {
        valueLabel.getStyle().baseSize = value;
        valueLabel.setStyle(valueLabel.getStyle());
        pack();
        invalidate();
    }

    /**
     * Resizes the icon cell with the same 0.1389 padding ratio the constructors use. For example,
     * 72 gives about 10 of padding.
     */
    public void setSize(float value) {
        valueCell.size(value).pad(0.1389f * value);
        pack();
        invalidate();
    }

    /**
     * Uses the palette default for all three labels, while restoreColors uses the style tint.
     */
    public void resetColors() {
        valueLabel.getStyle().fontColor = defaultColor;
        minLabel.getStyle().fontColor = defaultColor;
        maxLabel.getStyle().fontColor = defaultColor;
    }

    /**
     * Same as updateValue with allowZero false, so a zero is printed as a number, never as
     * zeroText.
     */
    public void setValue(int value, boolean abbreviate) {
        updateValue(value, abbreviate, false);
    }

    /**
     * Returns early when the value and both flags match the last call. For example, 250 with
     * abbreviate true shows a plus sign before the grouped number, -250 gets no sign, and 0 with
     * allowZero shows zeroText.
     */
    public void updateValue(int newValue, boolean abbreviate, boolean allowZero) {
        if (initialized && newValue == level && abbreviate == positive && forceZero == allowZero) {
            return;
        }
        initialized = true;
        // Puts valueTable back into alignCell before the text changes.
        attachTable();
        forceZero = allowZero;
        positive = abbreviate;
        value = newValue;
        level = newValue;
        displayedValue = newValue;
        if (newValue == 0 && allowZero) {
            valueLabel.setText(zeroText);
        } else {
            valueLabel.setText((positive && newValue > 0 ? positiveFormat : format).formatObject(GameUtils.formatGrouped(newValue)));
        }
        pack();
        invalidate();
    }

    protected void attachTable() {
        alignCell.setActor(valueTable);
        pack();
    }

    /**
     * 8 is libGDX Align.left and left-aligns the value table. Any other value right-aligns it.
     */
    public void setAlign(int value) {
        if (value == 8) {
            alignCell.left();
        } else {
            alignCell.right();
        }
    }
}
