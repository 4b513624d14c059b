/*
 * Clickable title bar with a rounded background, a left-aligned label and an arrow icon, reporting
 * clicks through one ClickCallback. Its height is fixed at 120 whatever its content. setExpanded
 * turns the arrow to show whether the section is open or closed. create builds its look from
 * HeaderStyle.createDefault, which loads the atlases, font and colours it needs.
 */
package app.ui.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.drawable.MultiDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class CollapseHeader extends Table {

    /**
     * Single-method hook that lets the owner react to a header click without adding a listener of
     * its own.
     */
    public interface ClickCallback {
        void onClick();
    }

    private AutoSizeLabel label;
    private SafeImage icon;
    private ClickCallback callback;


    private void installClickListener() {
        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A header with no callback set ignores clicks.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }


    /**
     * Bundle of the visuals the constructor reads; create always takes it from createDefault.
     */
    public static class HeaderStyle {
        public Drawable background;
        public BitmapFont font;
        public Color fontColor;
        public float labelSize;
        public Drawable arrow;
        public Color arrowColor;

        public static HeaderStyle createDefault() {
            GameAssets assets = GameAssets.getInstance();
            TextureAtlas ui = assets.loadAtlas("atlas/UIElements.pack");
            assets.loadAtlas("atlas/Common.pack");

            HeaderStyle style = new HeaderStyle();

            ShaderDrawableWrapper bg = ShaderDrawable.createRoundedColor(Color.valueOf("C4CBD2"), 20);

            // Inner fill with a padding of 3 on every side, combined with the outer shape through
            // MultiDrawable.
            BaseDrawable filled = ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEB"), 17);
            filled.setPadding(3, 3, 3, 3);
            style.background = new MultiDrawable(bg, filled);

            style.font = assets.getRubikMediumFont();
            style.fontColor = ColorPalette.paletteColor041;
            style.labelSize = 33;
            style.arrow = new TextureRegionDrawable(ui.findRegion("icon_arrow_right"));
            style.arrowColor = Color.valueOf("C3C9D2");
            return style;
        }
    }

    private CollapseHeader(String text, HeaderStyle style) {
        SafeImage bg = new SafeImage(style.background);
        // Fills the whole table behind the cells instead of taking a cell of its own.
        bg.setFillParent(true);
        addActor(bg);

        label = AutoSizeLabel.createWithColor(text, style.font, style.fontColor, style.labelSize);
        label.setAlignment(Align.left);

        icon = new SafeImage(style.arrow);
        icon.setColor(style.arrowColor);

        // A plain WidgetGroup does not position its child, which is why layout centres the icon by
        // hand.
        Group iconGroup = new WidgetGroup();
        iconGroup.addActor(icon);

        pad(40);
        add(label).expandX().left();
        // The icon group's cell is 50 by 50, the space in which layout centres the arrow.
        add(iconGroup).size(50);

        installClickListener();
    }

    public static CollapseHeader create(String text) {
        return new CollapseHeader(text, HeaderStyle.createDefault());
    }

    @Override
    public float getHeight() {
        // Fixed no matter what setHeight or the content says; Accordion relies on this for its
        // collapsed height.
        return 120f;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }


    /**
     * Replaces any earlier callback and returns this so calls can be chained.
     */
    public CollapseHeader setCallback(ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setExpanded(boolean expanded) {
        // Dropping the running rotation first means a quick second toggle starts from the current
        // angle instead of queuing behind the first.
        icon.clearActions();
        // Rotation is about the icon's centre, so the arrow turns in place.
        icon.setOrigin(Align.center);
        // -90 when expanded and 0 when collapsed, over 0.1 seconds.
        icon.addAction(Actions.rotateTo(expanded ? -90f : 0f, 0.1f, Interpolation.sine));
    }

    @Override
    public void layout() {
        super.layout();
        // keep the arrow centred inside its group
        float cx = (icon.getParent().getWidth() - icon.getWidth()) / 2;
        // Example: a 30-wide icon in the 50-wide group gets x = (50 - 30) / 2 = 10, and y is found
        // the same way.
        float cy = (icon.getParent().getHeight() - icon.getHeight()) / 2;
        icon.setPosition(cx, cy);
    }
}
