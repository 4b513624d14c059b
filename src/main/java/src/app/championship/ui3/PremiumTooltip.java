/*
 * Tooltip holding the localized premium title and a wrapping description.
 */
package app.championship.ui3;

import app.GameAssets;
import app.core.game.screen.Tooltip;

public class PremiumTooltip extends Tooltip
{
    public PremiumTooltip()
    {
        final GameAssets app = GameAssets.getInstance();
        setTitle(app.getString("L_PROFILE_MENU_PREMIUM"));
        setDescription(app.getString("L_PREMIUM_DESCRIPTION_TEXT"));
        getDescriptionLabel().setWrap(true);
    }
}
