/*
 * Base widget for an item slot, 220 by 220 by default. It holds a background image, a content
 * actor made by the subclass and fitted inside, and a count badge in the bottom-right corner. The
 * item and count come from a stack data source or, without one, from a fallback item and an
 * optional count override. reset2 decides whether the badge shows and how wide it is; layout
 * places the badge and fits the content on each pass.
 */
package app.ui.selector;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.inventory.BaseItem;
import app.inventory.ItemStack;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public abstract class SelectorWidget<S extends ItemStack, T extends BaseItem> extends ClearableWidgetGroup implements Selectable {

    protected SafeImage background;
    protected SafeImage badgeBackground;
    private Table badge;
    private Cell badgeCell;
    private AutoSizeLabel countLabel;

    /**
     * Gap between the badge and the right and bottom edges. The setters do not invalidate, so new
     * values apply on the next layout.
     */
    private int marginRight = 5;
    private int marginBottom = 5;

    protected Actor content;
    private S dataSource;
    private T fallbackSource;
    protected float spacing;
    private Scaling scaling = Defaults.scaling;
    private int alignment = Align.center;
    /**
     * Used only when there is no data source; null counts as 0.
     */
    private Integer countOverride;
    private boolean countVisible;

    protected SelectorWidget() {
        this.setSize(220f, 220f);

        background = new SafeImage();
        background.setFillParent(true);
        addActor(background);

        // Called from this constructor, so a subclass's own field initialisers have not yet run
        // when createContent executes.
        content = createContent();
        addActor(content);

        GameAssets.getInstance().prepareFonts();
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        labelStyle.fontColor = ColorPalette.paletteColor041;
        labelStyle.baseSize = 24f;
        countLabel = AutoSizeLabel.createEmpty(labelStyle);
        countLabel.setAlignment(Align.center);

        badge = new Table();
        ShaderDrawableWrapper drawable = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor012, 0f, 18f, 18f, 0f);
        badgeBackground = new SafeImage(drawable);
        badgeBackground.setFillParent(true);

        badge.addActor(badgeBackground);

        // Kept so reset2 can widen the label cell for large counts.
        badgeCell = (Cell) badge.add(countLabel).grow().width(80f).height(40f).padRight(3f);
        addActor(badge);

        countVisible = false;

        // Starts with the badge hidden, since countVisible is false.
        reset2();
    }

    public void setScaling(Scaling scaling) {
        this.scaling = scaling;
        invalidate();
    }

    /**
     * Takes effect only while no data source is set (see getCount).
     */
    public void setCountOverride(int countOverride) {
        this.countOverride = countOverride;
        reset2();
    }

    public void setBadgeBackground(Drawable value) {
        badgeBackground.setDrawable(value);
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    protected abstract Actor createContent();

    public void clearData() {
        setDataSource(null);
        setFallbackSource(null);
        reset2();
    }

    public void setSpacing(float value) {
        spacing = value;
    }

    public void setFontColor(Color value) {

        // Changes the label's existing style object in place.
        countLabel.getStyle().fontColor = value;
    }

    public void setBackground(Drawable drawable) {
        background.setDrawable(drawable);
    }

    /**
     * Does not refresh the badge; call reset2 afterwards to show the new count.
     */
    public void setDataSource(S dataSource) {
        this.dataSource = dataSource;
    }

    public void setCountVisible(boolean value) {
        if (countVisible != value) {
            countVisible = value;
            reset2();
        }
    }

    @Override
    public void reset2() {
        final int count = getCount();
        // The badge appears only when enabled and the count is above 1. A shown badge is 100 wide
        // above 9999 and 90 otherwise, replacing the width of 80 set in the constructor.
        if (!countVisible || count <= 1) {
            badge.setVisible(false);
            return;
        }
        countLabel.setIntText(count);
        badge.setVisible(true);
        if (count > 9999) {
            badgeCell.width(100f);
        } else {
            badgeCell.width(90f);
        }
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void layout() {
        super.layout();
        float x, y;
        float width = getWidth();
        float height = getHeight();
        float widthToSet, heightToSet;
        float contentWidth = content.getWidth();
        float contentHeight = content.getHeight();

        badge.pack();
        // Pinned to the bottom-right corner, inset by the margins.
        badge.setPosition(width - badge.getWidth() - marginRight, marginBottom);

        // Layout actors are scaled from their preferred size, other actors from their current
        // size.
        if (content instanceof Layout) {
            Layout layout = (Layout) content;
            contentWidth = layout.getPrefWidth();
            contentHeight = layout.getPrefHeight();
        }

        // The default scaling fits the content into 80% of the slot, keeping its aspect ratio. For
        // example, 100x50 content in 220x220 becomes 176x88.
        Vector2 size = scaling.apply(contentWidth, contentHeight, width, height);
        widthToSet = size.x;
        heightToSet = size.y;

        // alignment has no setter, so the centre branches are taken; their results are truncated
        // to whole pixels. For example, width 220 with content 176 gives x=22.
        if ((alignment & Align.left) != 0) {
            x = 0;
        } else if ((alignment & Align.right) != 0) {
            x = (int) (width - widthToSet);
        } else {
            x = (int) (width / 2f - widthToSet / 2f);
        }

        if ((alignment & Align.top) != 0) {
            y = (int) (height - heightToSet);
        } else if ((alignment & Align.bottom) != 0) {
            y = 0;
        } else {
            y = (int) (height / 2f - heightToSet / 2f);
        }

        content.setBounds(x, y, widthToSet, heightToSet);
    }

    public T getItem() {
        // Casts the stack's item to T without a check. fallbackSource is returned only when no
        // data source is set.
        return dataSource != null ? (T) dataSource.getItem() : fallbackSource;
    }

    public int getCount() {
        if (getDataSource() != null) {
            return getDataSource().getCount();
        }
        return countOverride == null ? 0 : countOverride;
    }

    public S getDataSource() {
        return dataSource;
    }

    public void setFallbackSource(T fallbackSource) {
        this.fallbackSource = fallbackSource;
        // Clearing the data source makes the fallback item the one that getItem returns.
        this.dataSource = null;
    }

    public static class Defaults {
        /**
         * A static, mutable default; reassigning it affects only widgets created afterwards,
         * because each copies it at construction.
         */
        public static Scaling scaling = new Scaling() {
            @Override
            public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
                return fit.apply(sourceWidth, sourceHeight, targetWidth * 0.80f, targetHeight * 0.80f);
            }
        };
    }
}
