/*
 * Fixed 804 by 144 header with a background image filling the group and a centered localized label
 * over it. setState looks up the HeaderState's string key and colors the label. States built with
 * only a key use palette color 057, while FOUND_ENEMY and READY use palette color 018. The
 * constructor applies the initial state right away.
 */
package app.ui.online;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class OnlineHeader extends ClearableWidgetGroup {
    private AutoSizeLabel headerLabel;

    public OnlineHeader(HeaderState initialState) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Online.pack");
        SafeImage bg = new SafeImage(atlas.findRegion("header_bg"));
        bg.setFillParent(true);

        headerLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuBoldFont(), Color.WHITE, 28f);
        headerLabel.setFillParent(true);
        headerLabel.setAlignment(Align.center);

        addActor(bg);
        addActor(headerLabel);

        setState(initialState);
    }

    /**
     * Returns a constant, so any size set on this group is ignored when width and height are read
     * back.
     */
    @Override
    public float getWidth() {
        return 804;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 144;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * A null state throws here.
     */
    public void setState(HeaderState state) {
        headerLabel.setText(GameAssets.getInstance().getString(state.getText()));
        headerLabel.setColor(state.getColor());
    }

    public enum HeaderState {
        RESPONSE_WAITING("L_ONLINE_HEADER_RESPONSE_WAITING"),
        RESPONSE_WAITING_ENEMY("L_ONLINE_HEADER_RESPONSE_WAITING_ENEMY"),
        SEARCH_ENEMY("L_ONLINE_HEADER_SEARCH_ENEMY"),
        FOUND_ENEMY("L_ONLINE_HEADER_FOUND_ENEMY", ColorPalette.paletteColor018),
        SELECT_ENEMY("L_ONLINE_HEADER_SELECT_ENEMY"),
        READY("L_ONLINE_HEADER_READY", ColorPalette.paletteColor018);

        private final Color color;
        private final String text;

        /**
         * States without their own color fall back to palette color 057.
         */
        HeaderState(String text) {
            this.text = text;
            color = ColorPalette.paletteColor057;
        }

        HeaderState(String text, Color color) {
            this.text = text;
            this.color = color;
        }

        public Color getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }
}
