/*
 * A screen that animates an image along with its own show and hide. Each show tints the image
 * yellow and adds a fade-in, and each hide adds a fade-out, after the base class call.
 */
package app.stats.ui;

import app.core.game.screen.ActorUtils;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;

public class FadingPanel extends BaseScreen {
    private SafeImage target;

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        target.addAction(fadeOutAction());
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        target.setColor(ActorUtils.YELLOW);
        target.addAction(fadeInAction());
    }

    protected FadingPanel(SafeImage target) {
        super(null);
        this.target = target;
    }
}
