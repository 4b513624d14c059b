/*
 * Plain base screen that only registers the name FirstRideMenu.
 */
package app.core.game.screen.menu.firstride;

import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;

public class FirstRideMenu extends BaseScreen {

    public FirstRideMenu(HubScreen stage) {
        super(stage);
        setScreenName("FirstRideMenu");
    }
}
