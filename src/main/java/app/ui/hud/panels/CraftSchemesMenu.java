/*
 * Builds a row of circular buttons, one per badge id from BadgeCache, each labelled with that
 * scheme's localized name. A click on a button posts a change event for its id. selectScheme finds
 * buttons by comparing label text with the localized name for the given id. It therefore checks
 * every button whose label matches, and it relies on the names being distinct. Height is fixed at
 * 100, and width grows by 296 per button.
 */
package app.ui.hud.panels;

import app.GameApp;
import app.GameAssets;
import app.registry.BadgeCache;
import app.ui.menu.ButtonPanel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import lobby.net.messages.ChangeSchemeEvent;
import ui.hud.controls.CircleButton;

public class CraftSchemesMenu extends ButtonPanel<CircleButton> {

    public CraftSchemesMenu() {
        table.pad(6);
        for (Integer badgeId : BadgeCache.getBadgeIds()) {
            CircleButton button = CircleButton.createWithLabel(GameAssets.getInstance().getName("CRAFT_SCHEMES_" + badgeId));
            // A click posts a ChangeSchemeEvent carrying that button's badge id.
            button.register((ClickEventListener) param -> GameApp.getInstance().getEventBus()
                    .post(new ChangeSchemeEvent(badgeId)).now());
            addGrowingButton(button);
        }
    }

    @Override
    public float getWidth() {
        // Example: three buttons give a width of 888; an empty badge cache gives 0.
        return buttonGroup.getButtons().size * 296.0f;
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void selectScheme(int badgeIdId) {
        String name = GameAssets.getInstance().getName("CRAFT_SCHEMES_" + badgeIdId);
        for (CircleButton button : buttonGroup.getButtons()) {
            if (button.getLabel().getText().toString().equals(name)) {
                button.setChecked(true);
            }
        }
    }
}
