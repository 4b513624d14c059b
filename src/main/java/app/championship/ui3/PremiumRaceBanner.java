/*
 * Shows a fixed 540 by 156 clickable banner with an icon, a localized title and an info line over
 * a background image, and reports clicks to an optional listener. The size getters are overridden
 * to return constants, so layouts and callers that position the banner always see the same
 * dimensions, whatever size was set on it.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class PremiumRaceBanner extends Table {

    private Listener listener;

    public PremiumRaceBanner() {
        GameAssets assets = GameAssets.getInstance();
        var atlas = assets.getCommonAtlas();
        Image background = new Image(atlas.findRegion("bg_unlock_premium_race"));
        background.setSize(540, 156);
        // The background is a plain child actor rather than a cell, so it is sized explicitly to
        // match the fixed dimensions and stays behind the cell content.
        addActor(background);
        add(new Image(atlas.findRegion("icon_fast_race"))).left().padLeft(16);

        Table table = new Table();
        table.add(AutoSizeLabel.createWithColor(assets.getString("L_TITLE_PREMIUM_RACE"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor012, 32)).growX().left().row();
        table.add(AutoSizeLabel.createWithColor(assets.getString("L_TEXT_PREMIUM_RACE_INFO"), assets.getRubikMediumFont(), Color.valueOf("A7CDCB"), 20)).growX().left();
        add(table).expandX().left().padLeft(20);
        bindClickListener();
    }

    private void bindClickListener() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The superclass call runs first so the ClickListener's own state is updated;
                // clicks with no listener attached are ignored.
                super.clicked(event, x, y);
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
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
    public float getHeight() {
        return 156;
    }

    @Override
    public float getWidth() {
        return 540;
    }

    public interface Listener {
        void onClicked();
    }
}
