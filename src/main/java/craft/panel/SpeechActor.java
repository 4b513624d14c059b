/*
 * Drives a self-updating speech label whose localized lines are looked up under keyPrefix. Two
 * countdowns advanced in act steer it: the update timer refreshes the shown line, and the idle
 * timer calms it back to the STAY line. Callers invoke tick(); every angerLimit ticks the anger
 * count drops and an angry line with that count in its key is shown. Once the SUPER_ANGRY line has
 * been shown, the next state change resets everything, shows the info line and notifies the
 * SpeechListener.
 */
package craft.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.util.StringUtils;

public class SpeechActor extends ClearableWidgetGroup implements Disposable {

    private enum SpeechState {
        STAY,
        INFO,
        ANGRY,
        SUPER_ANGRY;
    }

    interface SpeechListener {
        void onSpeechFinished();
    }

    private final int resetCount;
    private final int angerLimit;
    private final Countdown idleTimer;
    private final Countdown updateTimer;
    private final String keyPrefix;

    private AutoSizeLabel speechLabel;

    private int angerCount;
    private float ticks;

    private SpeechState nextState;
    private SpeechState shownState;
    private SpeechListener finishListener;

    private SpeechActor(String keyPrefix, float updateDelay, float idleDelay, int angerLimit, int angerCount) {
        this.keyPrefix = StringUtils.toUpperCase(keyPrefix);
        this.angerLimit = angerLimit;
        // resetCount is the count that reset() restores, so each full cycle runs from this value
        // down to 0.
        this.resetCount = angerCount;
        this.updateTimer = new Countdown(updateDelay);
        updateTimer.setCallback(this::onUpdateTick);
        this.idleTimer = new Countdown(idleDelay);
        idleTimer.setCallback(this::onIdleTick);
    }

    private void escalateAnger() {
        // Starting from 4, successive escalations give 3, 2, 1 (ANGRY) and then 0 (SUPER_ANGRY),
        // so with the limit of 5 the super-angry line comes after 20 ticks.
        angerCount--;
        ticks = 0;

        if (angerCount == 0) {
            nextState = SpeechState.SUPER_ANGRY;
        } else {
            nextState = SpeechState.ANGRY;
        }

        restartTimers();
    }

    private void calmDown() {
        nextState = SpeechState.STAY;
        restartTimers();
    }

    private void restartTimers() {
        // Resets both countdowns and then shows the new state immediately rather than waiting for
        // the next update tick.
        idleTimer.reset();
        updateTimer.reset();
        update();
    }

    private void onUpdateTick(Countdown countdown) {
        update();
    }

    private void onIdleTick(Countdown countdown) {
        calmDown();
    }

    private void update() {
        // No text change when the wanted state is already shown, e.g. INFO shown with INFO wanted.
        if (shownState == nextState) {
            return;
        }

        if (shownState == SpeechState.SUPER_ANGRY) {
            // reset() sets nextState to INFO, so after the super-angry line the label always falls
            // back to the info line, even when update was reached through calmDown.
            reset();

            if (finishListener != null) {
                finishListener.onSpeechFinished();
            }
        }

        String key = keyPrefix + "_INFO_SPEECH";
        switch (nextState) {
            case ANGRY:
            case SUPER_ANGRY:
                // Angry keys carry the current count, e.g. angerCount 3 gives keyPrefix +
                // "_ANGRY_SPEECH_3".
                key = keyPrefix + "_ANGRY_SPEECH_" + angerCount;
                break;
            case INFO:
                key = keyPrefix + "_INFO_SPEECH";
                break;
            case STAY:
                key = keyPrefix + "_STAY_SPEECH";
                break;
        }
        speechLabel.setText(GameAssets.getInstance().getString(key));
        shownState = nextState;
        // Each shown line makes INFO the next wanted state, so the following update tick replaces
        // an angry or stay line with the info line.
        nextState = SpeechState.INFO;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateTimer.update(delta);
        idleTimer.update(delta);
    }

    @Override
    public void dispose() {
        stop();
    }

    public void reset() {
        angerCount = resetCount;
        ticks = 0;
        nextState = SpeechState.INFO;
        shownState = null;

        updateTimer.reset();
        idleTimer.reset();
    }

    public void start() {
        updateTimer.start();
        idleTimer.start();
    }

    public void stop() {
        updateTimer.stop();
        idleTimer.stop();
    }

    public void tick() {
        ticks += 1;
        // ticks counts upward from 0 and is zeroed on each escalation, so anger rises once per
        // angerLimit ticks.
        if (ticks == angerLimit) {
            escalateAnger();
        }
    }

    void setSpeechListener(SpeechListener listener) {
        this.finishListener = listener;
    }

    public SpeechActor(String keyPrefix, Color textColor, float fontSize, int alignment) {
        // Uses an update delay of 6, an idle delay of 15, an anger limit of 5 and a starting anger
        // count of 4.
        this(keyPrefix, 6, 15, 5, 4);

        speechLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), textColor, fontSize);
        speechLabel.setFillParent(true);
        speechLabel.setAlignment(alignment);

        // The label must exist before update writes to it; reset leaves shownState null and
        // nextState INFO, so update shows the info line at once, before the timers start.
        reset();
        update();
        start();

        addActor(speechLabel);
    }
}
