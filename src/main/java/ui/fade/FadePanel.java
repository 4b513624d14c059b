/*
 * Overlay screen that stretches a content actor over its whole area and fades it in and out
 * alongside the base screen's show and hide animations. Each fade lasts 0.2 seconds with sine
 * easing. Every step checks content for null, so without content the panel runs only the base
 * behavior.
 */
package ui.fade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;

public class FadePanel extends BaseScreen {
    private FadeListener listener;

    private Actor content;

    public FadePanel(HubScreen stage) {
        super(stage, false);
    }

    private void layoutContent() {
        float ww = getWidth();
        float hh = getHeight();

        if (content != null) {
            content.setBounds(0, 0, ww, hh);
        }
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);

        if (content != null) {
            // Clearing pending actions first stops an unfinished fade-in from running against this
            // fade-out. The same applies in reverse when showing, so a leftover hide() cannot make
            // newly shown content invisible.
            content.clearActions();
            content.addAction(Actions.sequence(
                    Actions.alpha(0f, 0.2f, Interpolation.sine),
                    Actions.hide()
            ));
        }
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        if (content != null) {
            content.clearActions();
            // show() runs first so the content is visible while its alpha rises.
            content.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.alpha(1f, 0.2f, Interpolation.sine)
            ));
        }
    }

    public void setListener(FadeListener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    @Override
    public void layout() {
        super.layout();
        // Runs after the base layout, so the content always takes the panel's current width and
        // height.
        layoutContent();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    public interface FadeListener extends ScreenCallbacks {

    }
}
