/*
 * Places a full-size settings menu in the hub content, hidden at first, and shows it through
 * showWindow each time the viewport is updated.
 */
package app.stage;

import app.screen2.BaseParticleScreen;
import game.ui.settings.SettingsMenu;

public class GameDesignerStage extends HubScreen {
    private final SettingsMenu designerView;

    public GameDesignerStage(BaseParticleScreen screen) {
        super(screen, false);
        setPageName("GameDesignerStage");
        designerView = createDesignerView();
        addToContent(designerView);
    }

    private SettingsMenu createDesignerView() {
        SettingsMenu settingsMenu = new SettingsMenu(this);
        settingsMenu.setFillParent(true);
        // The menu stays hidden until updateViewport calls showWindow.
        settingsMenu.setVisible(false);
        return settingsMenu;
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        showWindow(designerView);
    }
}
