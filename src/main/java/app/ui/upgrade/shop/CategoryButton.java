/*
 * Builds the 100x100 toggle button for one filter category. The category's atlas icon sits in a
 * content table. The checked background is a dark rounded frame with a white rounded fill inset by
 * 3. Tints are white for the default and down states and the selected color when checked. An
 * attention icon, hidden by default, is kept in attentionIcon and toggled by setAttentionVisible.
 */
package app.ui.upgrade.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.upgrade.shop.category.FilterCategory;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.drawable.ShaderDrawable;

public class CategoryButton extends BaseButton {

    private SafeImage attentionIcon;

    /**
     * Private, so instances come only from createFor, which also fills attentionIcon.
     */
    private CategoryButton(SoundButton.SoundButtonStyle style) {
        super(style);
    }

    public static CategoryButton createFor(FilterCategory category) {
        TextureAtlas tuningAtlas = GameAssets.getInstance().getCommonAtlas();
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.down = new NinePatchDrawable(tuningAtlas.createPatch("profile_button_down"));
        style.checked = new MultiDrawable(
                ShaderDrawable.createRoundedColor(Color.valueOf("485D76"), 10f),
                new PaddedDrawable(
                        ShaderDrawable.createRoundedColor(ColorPalette.WHITE, 7f))
                        .setPadding(3));

        CategoryButton b = new CategoryButton(style);

        SafeImage attention = new SafeImage(tuningAtlas.findRegion("attention_icon_square"));
        attention.setVisible(false);
        b.attentionIcon = attention;

        Table content = new Table();
        content.add(new SafeImage(tuningAtlas.findRegion(category.getIconName())))
                .expand();
        // A scene2d actor has a single parent, so the addActor on the button below moves the icon
        // out of the content table. It ends up as a direct child of the button, placed at (53, 53)
        // and not laid out by the table.
        content.addActor(attention);

        attention.setPosition(53, 53);
        b.addActor(attention);

        b.setContent(content).expand();
        // Default and down both tint white, so only the checked state changes the content's color.
        b.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.WHITE)
                .setDownColor(ColorPalette.WHITE)
                .setCheckedColor(ColorPalette.SELECTED)
        );
        return b;
    }

    public void setAttentionVisible(boolean visible) {
        attentionIcon.setVisible(visible);
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 100;
    }

    @Override
    public float getHeight() {
        return 100;
    }

}
