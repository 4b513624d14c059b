/*
 * A fixed 380x80 panel showing the remaining time as text over a background image with a clock
 * icon. setTime writes the label in the format chosen by displayMode and calls the timeout
 * listener when the time goes from positive to zero or below. The preferred size reports the
 * overridden fixed size.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class RaceTimerWidget extends Table {
    private AutoSizeLabel timerLabel;
    private float elapsed = 0, remaining = 0;
    private TimeoutListener timeoutListener;
    private int displayMode;

    public RaceTimerWidget() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        SafeImage background = new SafeImage(atlas.findRegion("timer_bg"));
        background.setFillParent(true);
        addActor(background);

        timerLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor002,
                40
        );
        addActor(timerLabel);
        timerLabel.setPosition(70, 10);

        SafeImage clockFace = new SafeImage(atlas.findRegion("timer_icon"));
        addActor(clockFace);
        clockFace.setPosition(300,15);
        // Mode 4 matches no case, so the default four-decimal format is used until setDisplayMode
        // picks 1 or 2.
        displayMode = 4;
    }

    public static RaceTimerWidget create() {
        return new RaceTimerWidget();
    }

    public float getElapsedTime() {
        return elapsed;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public float getPrefHeight() {
        // getHeight and getWidth are overridden to constants, so the preferred size stays 380x80
        // whatever size the widget is given.
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    public RaceTimerWidget setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
        return this;
    }

    public void setTime(float timeRemaining) {

        // notify only on the transition from positive to expired
        if (this.remaining > 0 && timeRemaining <= 0) {
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
        // The stored value is clamped to 0, so later non-positive times do not fire again. A
        // positive time arms it once more. For example, 0.5 followed by -0.1 fires and stores 0,
        // then -0.2 does not fire, then 3 followed by 0 fires again.
        this.remaining = timeRemaining;

        if (timeRemaining <= 0) {
            this.remaining = 0;
        }

        // The label shows the raw argument, not the clamped field, so a negative input appears as
        // a negative number.
        switch (displayMode) {
            case 1:
                timerLabel.setText(GameUtils.formatFixedOneDecimal(timeRemaining));
                break;
            case 2:
                timerLabel.setText(GameUtils.formatFixedTwoDecimal(timeRemaining));
                break;
            default:
                timerLabel.setText(GameUtils.formatFixedFourDecimal(timeRemaining));
                break;
        }

    }

    @Override
    public float getHeight() {
        return 80f;
    }

    @Override
    public float getWidth() {
        return 380f;
    }
}
