package app.setup.overlay;

import app.controller.routing.ControllerRegistry;
import app.controller.routing.Route;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.tutorial.TutorialOverlay;

/**
 * Shows the hub's timer widget with the route registered for this page and screen name. With no
 * route it hides the widget.
 */
public class DefaultOverlay implements OverlayUpdater {

    @Override
    public void apply(HubScreen hubScreen, BaseScreen screen) {
        final Route route = ControllerRegistry.getInstance().find(hubScreen.getPageName(), screen.getScreenName());
        final TutorialOverlay timerBar = hubScreen.getTimerWidget();
        if (route == null) {
            timerBar.hide();
        } else {
            timerBar.showInfo(route);
            timerBar.show();
        }
    }
}
