/*
 * Small labelled badge for the premium multiplier tier that offers a premium tooltip through the
 * help system and swaps its background and title colour between a locked and an unlocked look.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;

public class PremiumBonusButton extends Table implements HelpProvider
{
    private final NinePatchDrawable enabledBackground;
    private final NinePatchDrawable disabledBackground;
    /**
     * Tooltip content handed to the help system on every request.
     */
    private final PremiumTooltip infoWindow;
    private final BackgroundFrame background;
    private final AutoSizeLabel titleLabel;
    private static final Color highlightColor = Color.valueOf("7CFA7A");
    private static final Color normalColor = ColorPalette.paletteColor056;

    public PremiumBonusButton()
    {
        GameAssets app = GameAssets.getInstance();

        enabledBackground = new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("bg_icon_premium_orange"));
        disabledBackground = new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("bg_icon_premium_green"));

        infoWindow = new PremiumTooltip();
        // Starts with a clear drawable, so nothing shows behind the title until setDisabled picks
        // one of the two patches.
        background = new BackgroundFrame(new ShaderDrawable(Color.CLEAR));
        background.setFillParent(true);
        addActor(background);

        // Color.CLEAR is passed as the colour, so the title stays invisible until setDisabled sets
        // one.
        titleLabel = AutoSizeLabel.createWithColor(app.getString("L_BANK_CATEGORY_PREMIUM"), app.getRubikBoldFont(), Color.CLEAR, 18.4f);
        add(titleLabel).expand();
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor)
    {
        // A new config is built on each call, tied to this actor and the tooltip, with a 0.1
        // delay.
        HelpConfig config = HelpConfig.create(this, infoWindow, "", HelpType.PREMIUM);
        config.setDelay(0.1f);
        return config;
    }

    public void setDisabled(boolean disabled)
    {
        // Each branch sets drawable, edge padding and title colour together, so the look never
        // mixes the two states.
        if (disabled) {
            background.setDrawable(disabledBackground);
            background.setEdgePadding(12, 14, 14, 16);
            titleLabel.getStyle().fontColor = highlightColor;
        } else {
            background.setDrawable(enabledBackground);
            background.setEdgePadding(14, 14, 12, 14);
            titleLabel.getStyle().fontColor = normalColor;
        }
    }
}
