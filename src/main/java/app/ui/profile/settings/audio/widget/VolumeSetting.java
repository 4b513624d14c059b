/*
 * Extends the header row with a sound toggle and a 0 to 10 whole-number stepper, placed after the
 * title label. Stepper positions map to volumes from 0 to 1 in tenths, and both controls report to
 * one VolumeListener.
 */
package app.ui.profile.settings.audio.widget;

import i.b.c.r0.q1.stepper.NumberStepper;
import app.ui.profile.header.MessageHeader;
import app.profile.dialog.StepperWidget;

public class VolumeSetting extends MessageHeader {
    private VolumeListener listener;
    /**
     * Number of stepper positions: setValue multiplies by it and the stepper callback divides by
     * it.
     */
    private final float steps = 10f;

    private final SoundToggle toggle;
    private final NumberStepper slider;

    public VolumeSetting(String title) {
        toggle = new SoundToggle();
        slider = StepperWidget.createStepper()
                .setMinValue(0f)
                .setMaxValue(steps)
                .setDecimals(0);

        setMessage(title);
        add(toggle).size(70f).expandX().right().padRight(66f);
        add(slider).size(382f, 70f).right();
        slider.update();

        bindListeners();
    }

    private void bindListeners() {
        slider.setValueListener(new NumberStepper.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                if (listener != null) {
                    // Converts a stepper position back to a 0 to 1 volume; for example, 7 becomes
                    // 0.7.
                    listener.onValueChanged(value / steps);
                }
            }
        });

        toggle.setListener(this::notifyToggled);
    }

    private void notifyToggled() {
        if (listener != null) {
            listener.onToggled();
        }
    }

    public VolumeSetting setChecked(boolean checked) {
        toggle.setOn(checked);
        // The stepper is highlighted while the sound is off.
        slider.setHighlighted(!checked);
        return this;
    }

    public VolumeSetting setListener(VolumeListener listener) {
        this.listener = listener;
        return this;
    }


    public VolumeSetting setValue(float value) {
        // Rounds to the nearest step, so values between steps snap to a whole position; for
        // example, 0.55 gives Math.round(5.5) = 6.
        int intValue = Math.round(value * steps);
        slider.setValue(intValue);

        return this;
    }

    public interface VolumeListener {
        void onValueChanged(float value);
        void onToggled();
    }
}
