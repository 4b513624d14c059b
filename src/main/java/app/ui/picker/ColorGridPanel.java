/*
 * Panel with a fixed 253-unit height that hosts a horizontally scrolling row of swatch buttons
 * over a layered gray background, plus a grid holding one template option. swatchRow and
 * selectionGroup are protected and start empty; resetSelection empties both and scrolls back to
 * the start. The listener is only stored here, for use with the chosen item of type T.
 */
package app.ui.picker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TrackedScrollPane;

public class ColorGridPanel<T> extends ClearableWidgetGroup {
    protected ColorSelectListener<T> listener;
    protected final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
    private final SafeImage background;
    protected final ColorOption template;
    protected ButtonGroup<BaseButton> selectionGroup;
    protected HorizontalGroup swatchRow;
    private final ScrollPane scroller;
    protected Table grid;

    public ColorGridPanel() {
        // Flat gray base with a gradient layer on top that has 3 units of top padding.
        MultiDrawable background = new MultiDrawable(
                new ShaderDrawable(Color.valueOf("B3BABD")),
                new PaddedDrawable(ShaderDrawable.createGradient(Color.valueOf("D2D5DC"), Color.valueOf("e1e1e3"), 0f)).setPaddingTop(3f)
        );

        this.background = new SafeImage(background);
        this.background.setFillParent(true);
        this.addActor(this.background);
        this.template = ColorOption.createDefault();
        this.selectionGroup = new ButtonGroup<>();
        // With a minimum of 0 and a maximum of 1, the checked swatch can be unchecked, and
        // checking another one unchecks the previous one.
        this.selectionGroup.setMinCheckCount(0);
        this.selectionGroup.setMaxCheckCount(1);
        this.swatchRow = new HorizontalGroup();
        this.swatchRow.setFillParent(true);
        this.swatchRow.space(20f);
        this.swatchRow.padLeft(20f).padRight(20f);
        // The scroll pane wraps swatchRow; both fill the panel, and the scroller is added after
        // the grid, so it is drawn above it.
        this.scroller = new TrackedScrollPane(this.swatchRow);
        this.scroller.setFillParent(true);
        this.grid = new Table();
        this.grid.defaults().size(360f, 80f).space(20f);
        this.grid.add(this.template);
        // Placed with its bottom-left corner at y 253, the same value getHeight reports.
        this.grid.setPosition(20f, 253f);
        this.grid.pack();

        this.addActor(this.grid);
        this.addActor(this.scroller);
    }

    @Override
    public float getHeight() {
        return 253.0F;
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    protected void resetSelection() {
        // Unregisters the buttons, removes them from the row, and lays out the row and then the
        // scroller so the scroller sees the empty content. Only then is the scroll reset to the
        // left edge.
        this.selectionGroup.clear();
        this.swatchRow.clear();
        this.swatchRow.layout();
        this.scroller.layout();
        this.scroller.setScrollPercentX(0.0F);
    }

    public void setListener(ColorSelectListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Selectable text button used for grid options; its alpha is lowered to 0.94, and the label is
     * centered with 10 units of side padding.
     */
    public static class ColorOption extends BaseButton {
        private final AutoSizeLabel label;

        public ColorOption(SoundButton.SoundButtonStyle style) {
            super(style);
            this.getColor().a = 0.94F;
            this.label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor009, 26.0F);
            this.setContent(new ScaledWidget(this.label)).center().padRight(10.0F).padLeft(10.0F).expand();
        }

        public void setLabelText(String text) {
            // The argument is a key that is looked up through GameAssets.getString, not shown
            // verbatim.
            this.label.setText(GameAssets.getInstance().getString(text));
        }

        public static ColorOption createDefault() {
            // The up and disabled states share the up color, while the down and checked states
            // share the down color. The ColorStateStyle feature then adds its own state colors,
            // with down and checked using the same highlight.
            SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
            Color upCol = ColorPalette.paletteColor117;
            ShaderDrawableWrapper upDrawable = ShaderDrawable.createGradientRect(upCol, upCol, 0f, 15f, 0f, 15f);
            Color downCol = ColorPalette.paletteColor007;
            ShaderDrawableWrapper downDrawable = ShaderDrawable.createGradientRect(downCol, downCol, 0f, 15f, 0f, 15f);
            ShaderDrawableWrapper checkedDrawable = ShaderDrawable.createGradientRect(downCol, downCol, 0f, 15f, 0f, 15f);
            ShaderDrawableWrapper disabledDrawable = ShaderDrawable.createGradientRect(upCol, upCol, 0f, 15f, 0f, 15f);
            style.up = upDrawable;
            style.down = downDrawable;
            style.checked = checkedDrawable;
            style.disabled = disabledDrawable;
            ColorOption option = new ColorOption(style);
            option.applyFeature(new ColorStateStyle()
                    .setDefaultColor(downCol)
                    .setDownColor(ColorPalette.paletteColor041)
                    .setCheckedColor(ColorPalette.paletteColor041)
                    .setDisabledColor(downCol)
            );
            return option;
        }
    }

    public interface ColorSelectListener<T> {
        void onSelect(T item);
    }
}
