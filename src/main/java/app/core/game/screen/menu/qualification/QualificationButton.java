/*
 * Yellow action button carrying the localized next-qualification label and a glow skeleton
 * animation that loops while the button is enabled. create() is the only constructor path. The
 * getter overrides fix the size at 420 by 100 and also feed the preferred size, so the glow is
 * placed at the centre, 210 by 50.
 */
package app.core.game.screen.menu.qualification;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import client.skeleton.SkeletonActor;

public class QualificationButton extends BaseButton {

    SkeletonActor glow;

    private QualificationButton(SoundButton.SoundButtonStyle style) {
        super(style);

        glow = createGlowActor();
        glow.setPosition(getWidth() / 2f, getHeight() / 2f);
        addActor(glow);
    }

    private SkeletonActor createGlowActor() {
        // The combined asset key must resolve to an AtlasSceneLoader, or the cast throws
        // ClassCastException.
        AtlasSceneLoader glowLoader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("qualifications/upgrade_button_glow#qualifications/qualifications");

        return new SkeletonActor(glowLoader.loadScene(), new SkeletonRenderer());
    }

    public static QualificationButton create() {
        SoundButton.SoundButtonStyle style = ButtonStyles.createYellowActionButtonStyle();
        QualificationButton button = new QualificationButton(style);

        String text = GameAssets.getInstance().getString("L_GO_TO_NEXT_QUALIFICATION");
        DistanceFieldFont font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        Color color = ColorPalette.paletteColor140;

        button.setContent(AutoSizeLabel.createWithColor(text, font, color, 32));
        // The label color follows the button state, with separate default, pressed and disabled
        // colors.
        button.applyFeature(new ColorStateStyle().setDefaultColor(color).setDownColor(ColorPalette.paletteColor141).setDisabledColor(ColorPalette.paletteColor036));

        return button;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Enabling queues the looping button_glow animation on track 0, and disabling calls clear on
     * the glow actor.
     */
    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        if (disabled == false) {
            glow.queueAnimation(0, "button_glow", true);
        } else {
            glow.clear();
        }
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 420;
    }
}
