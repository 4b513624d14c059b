/*
 * A full-screen table whose transparent red dimmer catches taps. A tap fades in a quit button and
 * an interrupt button, then fades them out again once a delay has passed. Buttons start
 * transparent and untouchable. They become touchable only when a fade-in completes and lose touch
 * as soon as a fade-out starts. Confirming the interrupt sets interruptConfirmed, so later taps no
 * longer bring that button back. It also fades the button out over 1 s and removes it. Callers
 * install click handling through setInterruptListener and setQuitListener.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.StringUtils;

public class RaceInterruptMenu extends Table {
    private SafeImage dimmer;
    private TextButton interruptButton;
    private TextButton quitButton;
    private boolean interruptConfirmed;

    public RaceInterruptMenu() {
        setFillParent(true);
        dimmer = new SafeImage(new ShaderDrawable(Color.RED));

        dimmer.setFillParent(true);
        // The dimmer's alpha is zero, so the red fill is never seen, but it still covers the whole
        // menu for hit testing.
        dimmer.getColor().a = 0f;

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

        style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 8);
        style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 8);

        style.fontColor = ColorPalette.paletteColor063;
        style.downFontColor = ColorPalette.paletteColor069;
        style.font = GameAssets.getInstance().getUbuntuMediumFont();
        style.fontScale = 25;

        interruptButton = TextButton.newRedButton(
                StringUtils.translateUpper(GameAssets.getInstance(), "L_AUTORACE_INTERRUPT"),
                25);
        // A zero duration makes the button transparent and untouchable right away.
        fadeOutButton(interruptButton, 0f);
        interruptButton.setPrefWidth(422);

        quitButton = new TextButton(GameAssets.getInstance().getString("L_AUTORACE_QUIT"), style);
        quitButton.setPrefWidth(354);
        quitButton.setPrefHeight(90);
        fadeOutButton(quitButton, 0f);

        // The dimmer is added as a plain child before any cell actor. It is therefore drawn
        // beneath the buttons, and hit testing reaches it after them, so taps on a button go to
        // the button.
        addActor(dimmer);

        // The layout is a 50 px spacer row, then the quit button 35 px in from the left, then the
        // interrupt button below it. A final growing cell pushes everything to the top left.
        add().height(50).row();
        add(quitButton).left().pad(35,35,10,0).row();
        add(interruptButton).left().padLeft(1).row();
        add().grow();
        setupClickHandler();

    }

    /**
     * The dimmer's action list serves as the hide timer. Clearing it restarts the countdown on
     * each tap. For example, taps at 0 s and at 4 s with a 6 s delay start the fade-out at 10 s.
     */
    private void showAfterDelay(float delay, float revealTime, float removeTime) {
        // Once the interrupt is confirmed, only the quit button is faded back in.
        if (!interruptConfirmed) fadeInButton(interruptButton, revealTime);
        fadeInButton(quitButton, revealTime);

        dimmer.clearActions();
        dimmer.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.run(() -> fadeOutAll(removeTime))
        ));
    }

    private void setupClickHandler() {
        dimmer.addListener(new VisibleClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showAfterDelay(6f, 0.35f, 1f);
            }
        });
    }

    private void fadeOutButton(TextButton button, float duration) {
        fadeOutButtonThen(button, duration, () -> {});
    }

    private void fadeOutButtonThen(TextButton button, float duration, Runnable after) {
        button.clearActions();
        // Touch is disabled before the fade starts, so a button that is fading out cannot be
        // pressed.
        button.setTouchable(Touchable.disabled);
        button.addAction(Actions.sequence(
                Actions.alpha(0f, duration, Interpolation.sineOut),
                Actions.run(after)
        ));

    }

    private void removeInterrupt() {
        interruptButton.remove();
    }

    /**
     * The flag is set first so that a later tap's fade-in, or the delayed fade-out, leaves this
     * button alone. The caller's handler runs next. Then the button fades over 1 s and is taken
     * out of the table.
     */
    private void onInterruptConfirmed(ClickEventListener interruptListener, Object ev) {
        interruptConfirmed = true;
        interruptListener.onClicked(ev);
        fadeOutButtonThen(
                interruptButton,
                1f,
                this::removeInterrupt);
    }

    private void fadeOutAll(float duration) {
        if (!interruptConfirmed) fadeOutButton(interruptButton, duration);
        fadeOutButton(quitButton, duration);
    }

    private void fadeInButton(TextButton button, float duration) {
        button.clearActions();
        button.addAction(Actions.sequence(
                Actions.alpha(1f, duration, Interpolation.sineIn),
                Actions.run(() -> button.setTouchable(Touchable.enabled))
        ));
    }

    public RaceInterruptMenu setInterruptListener(ClickEventListener oneEventListener) {
        // Earlier handlers are cleared before the new wrapped handler is registered. The wrapper
        // routes every click through onInterruptConfirmed.
        interruptButton.clearEvents();
        interruptButton.register(ev -> onInterruptConfirmed(oneEventListener, ev));
        return this;
    }

    public RaceInterruptMenu setQuitListener(ClickEventListener oneEventListener) {
        quitButton.clearEvents();
        quitButton.register(oneEventListener);
        return this;
    }
}
