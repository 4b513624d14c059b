/*
 * Gives tables a rounded dark overlay that fades in while a pointer is pressed on them and fades
 * out on release. The overlay is added in the constructor hidden and fully transparent. Subclasses
 * call installTouchHandler() once, after building their content, to wire up the press feedback.
 * Each show or hide first brings the overlay to the front and cancels any running fade, so a quick
 * tap that releases mid-fade reverses the fade instead of stacking actions.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.util.Callbacks;
import app.ColorPalette;
import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

/**
 * Panel that shows a dimming overlay while it is being pressed.
 */
abstract class OverlayPanel extends Table {

    /**
     * Drawn with premultiplied blending, then the batch goes back to normal blending so later
     * actors are unaffected.
     */
    private SafeImage overlay = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 20.f)){
        @Override
        public void draw(Batch batch, float parentAlpha) {
            GameUtils.setPremultipliedBlend(batch);
            super.draw(batch, parentAlpha);
            GameUtils.setNormalBlend(batch);
        }
    };

    public OverlayPanel() {
        overlay.setFillParent(true);
        overlay.setVisible(false);
        overlay.setAlpha(0);
        addActor(overlay);
    }

    /**
     * Fades to 20 percent opacity in 0.05 seconds; the callback, if given, runs once the fade
     * ends.
     */
    private void showOverlay(Callbacks.Action cb) {
        overlay.toFront();
        overlay.clearActions();
        overlay.addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(0.2f, 0.05f, Interpolation.exp5Out),
                Actions.run(() -> {
                    if (cb != null) {
                        cb.run();
                    }
                })
        ));
    }

    /**
     * Fades out over 0.25 seconds and hides only once alpha reaches zero, so the overlay is not
     * drawn while idle.
     */
    private void hideOverlay(Callbacks.Action cb) {
        overlay.toFront();
        overlay.clearActions();
        overlay.addAction(Actions.sequence(
                Actions.alpha(0, 0.25f, Interpolation.sine),
                Actions.hide(),
                Actions.run(() -> {
                    if (cb != null) {
                        cb.run();
                    }
                })
        ));
    }

    protected void installTouchHandler() {
        class MyVisibleListen extends VisibleClickListener {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only a press the base listener accepts shows the overlay; returning that result
                // is what lets this listener receive the matching touchUp.
                boolean isValid = super.touchDown(event, x, y, pointer, button);
                if (isValid) {
                    showOverlay(null);
                }
                return isValid;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Hides on every release, whether or not it counts as a click.
                hideOverlay(null);
            }
        }
        addListener(new MyVisibleListen());
    }
}
