package app.setup.overlay;

import game.main.app.controller.tutorial.TutorialInfo;
import game.main.app.controller.tutorial.TutorialManager;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.tutorial.TutorialOverlay;

/**
 * Shows the hub's timer widget with the tutorial step left for this page and screen name. With
 * no step it hides the widget.
 */
public class DefaultOverlay implements OverlayUpdater {

    @Override
    public void apply(HubScreen hubScreen, BaseScreen screen) {
        final TutorialInfo route = TutorialManager.get().find(hubScreen.getPageName(), screen.getScreenName());
        final TutorialOverlay tutorialOverlay = hubScreen.getTutorialOverlay();
        if (route == null) {
            tutorialOverlay.hide();
        } else {
            tutorialOverlay.showInfo(route);
            tutorialOverlay.show();
        }
    }
}
