/*
 * Implements a small info-icon button that, as a HelpProvider, shows the PropertyPanel it was
 * given as upgrade help with no delay. CraftPanel supplies the panel from an upgrade slot actor,
 * and setItemDetails must precede setDescription, which writes into that panel.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import game.car.parts.TunablePart;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

public class InfoButton extends BaseButton implements HelpProvider {

    private PropertyPanel itemDetails;

    public InfoButton() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_small_down"));

        setStyle(style);

        setContent(new SafeImage(atlas.findRegion("info_icon")));
        // Colours the icon per button state: default, pressed and disabled each use their own
        // palette colour.
        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101));

        setStopEvents(true);
    }

    public void setDescription(TunablePart description) {
        // Forwards the part to the current panel's setPrevious, so itemDetails must already be
        // set.
        itemDetails.setPrevious(description);
    }

    public void setItemDetails(PropertyPanel itemDetails) {
        this.itemDetails = itemDetails;
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        // A new config is built on each call, so it always refers to the panel that is current at
        // that moment.
        HelpConfig config = HelpConfig.create(this, itemDetails, "", HelpType.UPGRADE);
        config.setDelay(0);
        return config;
    }
}
