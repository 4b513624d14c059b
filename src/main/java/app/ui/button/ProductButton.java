/*
 * Builds a wide product button whose content is a label, a thin vertical divider and a stat table
 * showing a Wallet. The two factories differ only in button variant and tint colors. Each builds
 * the button through ButtonFactory with a ContentTable as its actor, then attaches a TintApplier
 * so the divider's color follows the button state. setItem puts a wallet into the stat table and
 * then shows or hides the label. The other item methods forward to the same stat table.
 */
package app.ui.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.GameAssets;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.factory.ButtonFactory;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ProductButton extends BaseButton {

    public ProductButton(SoundButtonStyle style) {
        super(style);
    }

    /**
     * The down color equals the default color and the checked color equals the disabled color. So
     * pressing shows no tint change, and a checked button is tinted like a disabled one.
     */
    public static ProductButton createWhite(String label) {
        TintApplier style = new TintApplier();
        style.setDefaultColor(Color.valueOf("9EAEBE"));
        style.setDownColor(Color.valueOf("9EAEBE"));
        style.setDisabledColor(Color.valueOf("6B6F7B"));
        style.setCheckedColor(Color.valueOf("6B6F7B"));
        ProductButton button = ButtonFactory.buildButton(new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.WHITE)
                .withActor(new ContentTable(label))
                .withWidth(460)
                .withHeight(100)
                .<ProductButton>withFactory(ProductButton::new));
        return button.applyFeature(style);
    }

    public static ProductButton createYellow(String label) {
        TintApplier style = new TintApplier();
        style.setDefaultColor(Color.valueOf("C19746"));
        style.setDownColor(Color.valueOf("C19746"));
        style.setDisabledColor(Color.valueOf("6B6F7B"));
        style.setCheckedColor(Color.valueOf("6B6F7B"));
        ProductButton button = ButtonFactory.buildButton(new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
                .withActor(new ContentTable(label))
                .withWidth(460)
                .withHeight(100)
                .<ProductButton>withFactory(ProductButton::new));
        return button.applyFeature(style);
    }

    /**
     * The label is visible only while the wallet is non-zero. setItem calls this after each new
     * wallet is stored.
     */
    private void update() {
        Wallet wallet = getContent().tooltip.getStats();
        getContent().label.setVisible(!wallet.isZero());
    }

    public ContentTable getContent() {
        // Relies on the content actor being a ContentTable, which both factories supply; the
        // generic getActor casts to it.
        return getActor();
    }

    public Wallet getItem() {
        return getContent().tooltip.getStats();
    }

    public void setTextAlpha(float alpha) {
        getContent().setLabelAlpha(alpha);
    }

    public void clearItem() {
        getContent().tooltip.resetHighlights();
    }

    public void removeItem() {
        getContent().tooltip.clearHighlights();
    }

    public void setItem(Wallet item) {
        getContent().tooltip.setStats(item);
        update();
    }

    private static class ContentTable extends Table {

        private final AutoSizeLabel label;
        private final StatBarTable tooltip;
        private ColorBar divider;

        protected ContentTable(String label) {
            this.label = AutoSizeLabel.createWithColor(label, GameAssets.getInstance().getRubikSemiboldItalicFont(), Color.WHITE, 32);
            tooltip = StatBarTable.createRaw(RewardStyle.createOutlinedStyle(36, 26), true);
            // The starting drawable is replaced by TintApplier each time the button state changes
            // the color.
            divider = new ColorBar(new ShaderDrawable(Color.valueOf("FFFFFF")));
            Table table = new Table();
            // The label is held at its own preferred height and padded 36 from the left. The 3 by
            // 92 divider sits between the label and the stat table, and both of those cells
            // expand.
            table.add(this.label).height(this.label.getPrefHeight()).padLeft(36).left().expand();
            table.add(divider).width(3).height(92).center();
            table.add(tooltip).expand().center();
            add(table).grow();
        }

        private void setLabelAlpha(float alpha) {
            // Writes alpha into the label style's font color object in place instead of into the
            // label actor's color.
            label.getStyle().fontColor.a = alpha;
        }
    }

    private static class ColorBar extends SafeImage {

        public ColorBar(Drawable drawable) {
            super(drawable);
        }
    }

    private static class TintApplier extends ColorStateStyle {

        @Override
        protected void applyColor(Actor actor, Color color) {
            // Only the divider is recolored. For any other Group, the search goes into its first
            // child, so a ContentTable is found only by following first children. Actors that are
            // neither are left alone.
            if (actor instanceof ContentTable) {
                ((ContentTable) actor).divider.setDrawable(new ShaderDrawable(color));
            } else if (actor instanceof Group) {
                applyColor(((Group) actor).getChild(0), color);
            }
        }
    }
}
