/*
 * Builds the round 100 by 100 info button from the race atlas, with the info icon as its image and
 * round up and down backgrounds behind it. createInfoButton is the way to build one, since the
 * constructor is protected.
 */
package app.race.gear.info;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.game.screen.ImageStateButton;

public class InfoButton extends ImageStateButton {
    protected InfoButton(ImageStateStyle style) {
        super(style);
        setWidth(100.0F);
        setHeight(100.0F);
    }

    public static InfoButton createInfoButton() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        ImageStateStyle style = new ImageStateStyle();
        style.setAllDrawables(new TextureRegionDrawable(atlas.findRegion("info_icon")));
        // up and down are assigned after setAllDrawables, so they replace whatever it put in those
        // two slots.
        style.up = new TextureRegionDrawable(atlas.findRegion("small_round_button_up"));
        style.down = new TextureRegionDrawable(atlas.findRegion("small_round_button_down"));

        return new InfoButton(style);
    }
}
