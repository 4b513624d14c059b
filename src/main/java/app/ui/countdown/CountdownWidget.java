/*
 * Shows a button whose label counts down a remaining time supplied by a subclass. The time is
 * formatted with a TimeFormatter, and the label switches to dim expired text once the time goes
 * negative. A Countdown is fed frame time from act and calls back into updateLabel; setVisible
 * starts it on show and stops it on hide. The constructor saves the label cell's width values and
 * the label color so updateLabel can restore them after an expired period. Subclasses supply the
 * expired text, the remaining time and the label cell layout.
 */
package app.ui.countdown;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.ColorPalette;
import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.loot.Countdown;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import client.skeleton.SkeletonActor;

public abstract class CountdownWidget extends BaseButton {

    /**
     * Label color used while expired; the normal color comes back from labelColor.
     */
    private static final Color dimColor = Color.valueOf("8A989F");
    protected final AutoSizeLabel label;
    private final TimeFormatter formatter;
    private final Cell labelCell;
    private Color labelColor;
    /**
     * Cell width values captured right after createLabelCell. Expired mode pins the width to the
     * expired text, and these values undo that.
     */
    private Value labelMinWidth, labelPrefWidth, labelMaxWidth;
    private boolean expired;
    private SkeletonActor attentionIcon;
    private final Countdown timer;

    private ExpireListener listener;

    protected CountdownWidget(SoundButton.SoundButtonStyle style,
                              AutoSizeLabel.AutoSizeLabelStyle lbStyle,
                              boolean animatedBg,
                              Actor bgActor,
                              SkeletonRenderer petStyle,
                              float animationDuration,
                              TimeFormatter formatter) {
        super(style);
        this.formatter = formatter;
        WidgetGroup group = new ClearableWidgetGroup();
        group.setFillParent(true);
        addActor(group);
        timer = new Countdown(animationDuration);
        // Each Countdown callback refreshes the label text from getRemainingTime.
        timer.setCallback(this::refreshOnTick);
        label = AutoSizeLabel.createEmpty(lbStyle);

        // The attention icon exists only when animatedBg is true; setAttentionVisible does nothing
        // otherwise.
        if (animatedBg) {
            attentionIcon = createAttentionIcon(petStyle);
            addActor(attentionIcon);
            attentionIcon.setPosition(getWidth() - 17, getHeight() - 17);
            attentionIcon.setVisible(false);
        }
        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor007)
                .setDownColor(Color.valueOf("d3dbde")));
        // Clicks are routed to onCountdownEnd, which notifies the ExpireListener if one is set.
        register((ClickEventListener) this::onCountdownEnd);

        // Called after label is created so an implementation can place it in the cell. It runs
        // inside this constructor, before the subclass's own field initializers, so it must not
        // depend on them.
        labelCell = createLabelCell(bgActor);
        // A copy taken before any dimming, so leaving the expired state restores the original
        // color.
        labelColor = new Color(label.getColor());
        labelMinWidth = labelCell.getMinWidthValue();
        labelPrefWidth = labelCell.getPrefWidthValue();
        labelMaxWidth = labelCell.getMaxWidthValue();
    }

    protected abstract String getExpiredText();

    protected abstract long getRemainingTime();

    private SkeletonActor createAttentionIcon(SkeletonRenderer petStyle) {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/attention_icon#garage/garage_animations");
        return new SkeletonActor(loader.loadScene(), petStyle);
    }

    private void refreshOnTick(Countdown countdown) {
        updateLabel();
    }

    private void onCountdownEnd(Object o) {
        if (listener != null) {
            listener.onExpire();
        }
    }


    public void setListener(ExpireListener listener) {
        this.listener = listener;
    }

    public void setAttentionVisible(boolean visible) {
        if (attentionIcon == null)
            return;

        attentionIcon.setVisible(visible);
        if (visible) {
            attentionIcon.queueAnimation(0, "attention_glow", true);
        } else {
            attentionIcon.clear();
        }
    }

    public void startTimer() {
        timer.start();
    }

    public void stopTimer() {
        timer.stop();
    }

    public void updateLabel() {
        long remainingTime = getRemainingTime();
        // Zero still counts as time left; only a negative value means expired. For example, -1
        // shows the expired text in dimColor with the cell width pinned to that text. A later 5000
        // clears the flag, restores the color and saved widths, then shows formatter.format(5000).
        if (remainingTime < 0) {
            label.setText(getExpiredText());
            label.setColor(dimColor);
            labelCell.width(label.getPrefWidth());
            expired = true;
        } else {
            if (expired) {
                expired = false;
                label.setColor(labelColor);
                labelCell.minWidth(labelMinWidth).prefWidth(labelPrefWidth).maxWidth(labelMaxWidth);
            }
            label.setText(formatter.format(remainingTime));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        timer.update(delta);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Refreshes at once so a newly shown widget does not display stale text until the next
            // tick.
            updateLabel();
            timer.start();
        } else {
            timer.stop();
        }
    }

    /**
     * Builds and returns the cell that holds the label, optionally with labelBg behind it; its
     * width values become the ones restored after expiry.
     */
    protected abstract Cell createLabelCell(Actor labelBg);

    public interface ExpireListener {
        void onExpire();
    }
}
