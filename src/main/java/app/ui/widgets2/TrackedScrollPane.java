/*
 * Extends a scroll pane with three things: a callback that reports scroll percentages whenever the
 * pane scrolls, a switch that detaches and restores all its input listeners, and a pooled action
 * that animates the vertical scroll position. The callback fires from the scrollX and scrollY
 * hooks after the base scroll has been applied. ScrollAction captures its start position when it
 * first runs and writes interpolated positions straight into the pane.
 */
package app.ui.widgets2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

public class TrackedScrollPane extends PreservedScrollPane {

    private ScrollListener listener;
    private boolean listenersEnabled = true;
    private Array<EventListener> savedCaptureListeners = new Array<EventListener>();
    private Array<EventListener> savedListeners = new Array<EventListener>();

    public TrackedScrollPane(Actor widget) {
        super(widget);
        init();
    }

    private void init() {
        // An empty style, so no background or scroll bar drawables are set.
        setStyle(new ScrollPane.ScrollPaneStyle());
    }

    public void setListenersEnabled(boolean enabled) {
        // Returning on no change keeps a second disable from overwriting the saved listeners with
        // the now empty arrays.
        if (listenersEnabled == enabled) {
            return;
        }
        listenersEnabled = enabled;
        if (enabled) {
            for (int i = 0; i < savedCaptureListeners.size; i++) {
                addCaptureListener(savedCaptureListeners.get(i));
            }
            for (int i = 0; i < savedListeners.size; i++) {
                addListener(savedListeners.get(i));
            }
        } else {
            // Copies are taken before clearListeners, which empties both the capture and normal
            // listener arrays. Enabling later adds the copies back in their saved order.
            savedCaptureListeners = new Array<EventListener>(getCaptureListeners());
            savedListeners = new Array<EventListener>(getListeners());
            clearListeners();
        }
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void scrollX(float pixelsX) {
        // Notifies after super so the percentages reflect the new position; both hooks report both
        // axes.
        super.scrollX(pixelsX);
        if (listener != null) listener.scrolled(getScrollPercentX(), getScrollPercentY());
    }

    @Override
    protected void scrollY(float pixelsY) {
        super.scrollY(pixelsY);
        if (listener != null) listener.scrolled(getScrollPercentX(), getScrollPercentY());
    }

    public interface ScrollListener {
        public void scrolled(float percentX, float percentY);
    }

    public static class ScrollAction extends TemporalAction {
        private TrackedScrollPane pane;
        private float startY;
        private float targetY;

        public static ScrollAction scrollTo(TrackedScrollPane pane, float targetY, float duration, Interpolation interpolation) {
            // Obtained from libGDX's action pool, so every field is set here rather than relying
            // on a fresh instance.
            ScrollAction action = Actions.action(ScrollAction.class);
            action.setPane(pane);
            action.setTargetY(targetY);
            action.setDuration(duration);
            action.setInterpolation(interpolation);
            return action;
        }

        public void setTargetY(float targetY) {
            this.targetY = targetY;
        }

        @Override
        protected void begin() {
            super.begin();
            // The start is read at the first act, not at creation, so scrolling done before the
            // action begins is taken into account.
            startY = pane.getScrollY();
        }

        public void setPane(TrackedScrollPane pane) {
            this.pane = pane;
        }

        @Override
        public void reset() {
            super.reset();
        }

        @Override
        protected void update(float percent) {
            // percent has already been through the interpolation. Example: from 0 to 300, percent
            // 0.5 gives 150. updateVisualScroll then makes the shown position jump to that value
            // instead of easing toward it.
            pane.setScrollY(startY + (targetY - startY) * percent);
            pane.updateVisualScroll();
        }
    }
}
