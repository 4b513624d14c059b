/*
 * Clips a label to a fixed size. When the label's preferred width exceeds the table, it scrolls
 * the label and a second label with the same text and style leftward at scrollSpeed units per
 * second, with the copy trailing so one enters as the other leaves. Text short enough to fit sits
 * still at the origin. setText updates both labels and restarts the animation from the beginning.
 */
package app.ui.widgets2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MarqueeTable extends Table {

    private AutoSizeLabel label;
    private AutoSizeLabel marqueeCopy;
    private float scrollSpeed = 60f;
    private float scrollGap = 100f;
    private float margin = 50f;

    public MarqueeTable(AutoSizeLabel label, float width, float height) {
        this.label = label;
        this.marqueeCopy = AutoSizeLabel.createWithStyle(label.getText(), label.getStyle());
        this.marqueeCopy.setVisible(false);
        setClip(true);
        setSize(width, height);
        addActor(label);
        addActor(marqueeCopy);
        startScrolling();
    }

    private void startScrolling() {
        // Clearing both labels first keeps a restart from stacking a second set of actions.
        label.clearActions();
        marqueeCopy.clearActions();

        marqueeCopy.setVisible(false);

        label.setPosition(0, 0);
        final float labelWidth = label.getPrefWidth();

        if (labelWidth > getWidth()) {
            // Pause each lap spends off screen. A 500-wide label in a 300-wide table, with gap 100
            // and speed 60, waits (500 + 100 - 300) / 60 = 5 s.
            float tickDuration = (labelWidth + scrollGap - getWidth()) / scrollSpeed;

            label.setPosition(10f, 0);
            // The first pass starts 10 units in and travels to -500 in (10 + 500) / 60 = 8.5 s. It
            // then jumps behind the right edge and loops.
            label.addAction(sequence(
                moveTo(-labelWidth, 0, (10f + labelWidth) / scrollSpeed),
                moveTo(getWidth() + scrollGap, 0f),
                createLoopAction(labelWidth, tickDuration)
            ));

            marqueeCopy.setVisible(true);
            marqueeCopy.setPosition(getWidth() + scrollGap, 0f);
            // The copy waits (10 + 500 - 300) / 60 = 3.5 s, the time the original's right end
            // takes to reach the table's right edge. It then crosses the full 900 units in 15 s.
            marqueeCopy.addAction(sequence(
                delay((10f + labelWidth - getWidth()) / scrollSpeed),
                moveTo(-labelWidth, 0, (scrollGap + getWidth() + labelWidth) / scrollSpeed),
                moveTo(getWidth() + scrollGap, 0f),
                createLoopAction(labelWidth, tickDuration)
            ));
        }
    }

    /**
     * Each lap waits, crosses from width + scrollGap to -labelWidth at scrollSpeed, then snaps
     * back instantly. It repeats until the actions are cleared.
     */
    private RepeatAction createLoopAction(float labelWidth, float delay) {
        return repeat(RepeatAction.FOREVER, sequence(
            delay(delay),
            moveTo(-labelWidth, 0, (labelWidth + getWidth() + scrollGap) / scrollSpeed),
            moveTo(getWidth() + scrollGap, 0)
        ));
    }

    public void setText(String text) {
        label.setText(text);
        marqueeCopy.setText(text);
        startScrolling();
    }
}
