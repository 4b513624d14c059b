/*
 * A full-screen, untouchable flash effect. When a race event of type SLOW_MOTION_START arrives,
 * the flash is posted to the application thread. flash() takes a white image drawn with
 * linear-dodge blending from black to white and back over 0.5 s, then hides it. The group itself
 * stays visible for 1.25 s and then calls stop() on the guard that start() began with the caller's
 * callback and data. Attaching to a stage hands the widget to postSignal.
 */
package app.race.gearshift;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.GameAssets;
import events.RaceEvent;
import app.core.game.screen.BlendMode;
import app.core.game.screen.BlendedImage;
import app.ui.loot.SingleRunGuard;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.messages.CarProto;

import net.engio.mbassy.listener.Handler;

public class SlowMotionFlash extends ClearableWidgetGroup {
    private SingleRunGuard effectHandler;
    private BlendedImage flashImage;

    public SlowMotionFlash() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        effectHandler = new SingleRunGuard();

        flashImage = new BlendedImage(atlas.findRegion("white4"));
        flashImage.setBlendMode(BlendMode.LINEAR_DODGE);
        flashImage.setFillParent(true);
        flashImage.setVisible(false);
        addActor(flashImage);
        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    private void flashOnSlowMotion() {
        flash(null);
    }

    private void onFlashFinished() {
        effectHandler.stop();
    }

    @Override
    protected void onStageAttached() {
        postSignal(this);
    }

    @Handler
    public void onHandleSlowMotionEvent(RaceEvent event) {
        if (event.getEventType().equals(CarProto.PartMessage.EventType.SLOW_MOTION_START)) {
            // postRunnable defers the flash to the application's render thread, so actors change
            // there whatever thread delivers the event.
            Gdx.app.postRunnable(this::flashOnSlowMotion);
        }
    }

    public void flash(Callback finished, Object... data) {
        effectHandler.start(finished, data);
        // validate() lays out the fill-parent image before it is shown, so it already covers the
        // group.
        validate();
        flashImage.setVisible(true);
        // With linear-dodge (additive) blending, black adds nothing, so the animation goes from no
        // change to full white and back.
        flashImage.setColor(Color.BLACK);
        flashImage.addAction(Actions.sequence(
                Actions.color(Color.WHITE, 0.25f, Interpolation.pow2In),
                Actions.color(Color.BLACK, 0.25f, Interpolation.pow2In),
                Actions.hide()));
        setVisible(true);
        // The group's 1.25 s timer outlasts the 0.5 s image animation. Only when it ends does
        // onFlashFinished stop the guard.
        addAction(Actions.sequence(
                Actions.delay(1.25f),
                Actions.visible(false),
                Actions.run(this::onFlashFinished)));
    }
}
