/*
 * Bundles one slider's part styles; SliderStyles fills them, though createMapSlider leaves
 * buttons, value and label null.
 */
package app.ui.slider.style;

import app.ui.widgets2.SoundButton;

public class SliderStyle {

    public KnobStyle knob;
    public SoundButton.SoundButtonStyle minusButton;
    public SoundButton.SoundButtonStyle plusButton;
    public SliderTrackStyle track;
    public SliderValueStyle value;
    public SliderLabelStyle labelStyle;
    public SliderOrientation orientation = SliderOrientation.NONE;

}
