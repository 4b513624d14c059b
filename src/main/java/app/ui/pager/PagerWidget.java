/*
 * Shows pages stacked vertically in a scroll pane, fades each page by its distance from the
 * centre, and settles on one page at a time. Callers add items and then call layoutItems or
 * update, which computes each item's centred scroll offset and selects the first item. A gesture
 * listener turns a drag into a snap to the nearest page and a tap into a move to the next or
 * previous page. act drives both the fading and the snap. The listener gets onScrollEnd only after
 * an onScrollStart, and onItemSelected when the page changes.
 */
package app.ui.pager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.TrackedScrollPane;

import java.util.ArrayList;
import java.util.List;

public class PagerWidget extends ClearableWidgetGroup {

    private List<PagerItem> items = new ArrayList<>();

    private Table content = new Table();

    private AutoSizeLabel titleLabel;

    private TrackedScrollPane scroll;
    private int currentIndex;
    /**
     * True between an onScrollStart and its onScrollEnd, so repeated pan events announce the start
     * only once.
     */
    private boolean scrollNotified;
    private PagerListener listener;
    /**
     * Cleared on touch down and set on release after a drag with at least two items, so act snaps
     * only after the finger lifts.
     */
    private boolean snapEnabled;
    /**
     * Half the widget height: it pads the content top and bottom, splits taps into next and
     * previous, and is the distance over which a page fades out.
     */
    private float halfHeight;
    private boolean panned;
    private boolean needsRefresh;
    private boolean tapNavigates = true;

    public PagerWidget(float width, float height) {
        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor067, 28f);
        titleLabel.setFillParent(true);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);
        // Shown only when layoutItems finds no items.
        titleLabel.setVisible(false);

        scroll = new TrackedScrollPane(content);
        scroll.setFillParent(true);
        scroll.setOverscroll(false, false);
        scroll.setCancelTouchFocus(false);
        scroll.setListener((x, y) -> {
            onScrolled(x, y);
        });

        addActor(titleLabel);
        addActor(scroll);

        setSize(width, height);
        pack();

        halfHeight = height * 0.5f;

        // Padding by half the height lets the first and last items scroll to the vertical centre.
        content.pad(halfHeight, 0f, halfHeight, 0f);

        addGestures();
    }

    private void addGestures() {
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                notifyScrollStart();
                // Marks the gesture as a drag, so touchUp snaps instead of treating it as a tap.
                panned = true;
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                snapEnabled = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (panned) {
                    // A single item has nowhere to snap to, so snapping stays off.
                    snapEnabled = items.size() > 1;
                } else {
                    if (!tapNavigates) {
                        return;
                    }
                    // y grows upward, so a tap below the middle goes to the next item and a tap
                    // above it to the previous one. A move out of range is ignored by
                    // scrollToIndex.
                    if (y < halfHeight) {
                        scrollNext();
                    } else {
                        scrollPrevious();
                    }
                }
            }
        });
    }

    /**
     * Animates to the item's stored offset over 0.5 s with pow3Out easing and tells the listener
     * when the animation ends. Running actions are cleared first, so a new move replaces the old
     * one. currentIndex changes at once, so quick repeated taps step on from the target rather
     * than from the visible page.
     */
    private void scrollToIndex(int index) {
        if (!isValidIndex(index)) {
            return;
        }
        final int lastIndex = currentIndex;
        currentIndex = index;
        final PagerItem item = items.get(index);
        clearActions();
        addAction(Actions.sequence(TrackedScrollPane.ScrollAction.scrollTo(scroll, item.getScrollY(), 0.5f, Interpolation.pow3Out),
            Actions.run(() -> {
                notifyIndexChanged(lastIndex, index, item);
            })
        ));
    }

    private boolean isValidIndex(int index) {
        // An empty list and any index outside 0..size-1 are invalid.
        return items != null && items.size() != 0 && index >= 0 && index <= items.size() - 1;
    }

    /**
     * Jumps without animation by setting both the logical and the visual scroll. Unlike
     * scrollToIndex, it reports the selection whenever notify is true, even if the index is
     * unchanged, and it does so before currentIndex is updated.
     */
    private void selectIndex(int index, boolean notify) {
        if (!isValidIndex(index)) {
            return;
        }
        final PagerItem item = items.get(index);
        if (listener != null && notify) {
            listener.onItemSelected(item);
        }
        currentIndex = index;
        scroll.setScrollY(items.get(currentIndex).getScrollY());
        scroll.updateVisualScroll();
        notifyScrollEnd();
    }

    private void notifyIndexChanged(int lastIndex, int currentIndex, PagerItem item) {
        // Only a real change of page is reported; a snap back to the same page still ends the
        // scroll.
        if (lastIndex != currentIndex && listener != null) {
            listener.onItemSelected(item);
        }
        notifyScrollEnd();
    }

    private void onScrolled(float x, float y) {
        // The offsets are unused; any scroll only marks the alphas as stale for the next act.
        needsRefresh = true;
    }

    private void notifyScrollStart() {
        if (!scrollNotified) {
            if (listener != null) {
                // Don't trigger scroll if there's only one item
                if (items.size() > 1) {
                    scrollNotified = true;
                    listener.onScrollStart();
                }
            }
        }
    }

    private void snapToNearest() {
        int index = 0;
        if (!isValidIndex(0)) {
            return;
        }
        final float scrollY = scroll.getScrollY();
        float distance = Math.abs(scrollY - items.get(0).getScrollY());
        float nextScrollY;
        float nextDistance;
        // Linear search for the stored offset closest to the current scroll. Only a strictly
        // smaller distance wins, so a tie keeps the lower index. For example, scroll 450 with
        // offsets 0, 400 and 800 picks index 1 (distance 50).
        for (int i = 1; i < items.size(); i++) {
            nextScrollY = items.get(i).getScrollY();
            nextDistance = Math.abs(scrollY - nextScrollY);

            if (nextDistance < distance) {
                distance = nextDistance;
                index = i;
            }
        }
        scrollToIndex(index);
    }

    private void scrollNext() {
        // The start is announced only when the move will happen, so a tap past either end produces
        // no callbacks.
        if (isValidIndex(currentIndex + 1)) {
            notifyScrollStart();
        }
        scrollToIndex(currentIndex + 1);
    }

    private void scrollPrevious() {
        if (isValidIndex(currentIndex - 1)) {
            notifyScrollStart();
        }
        scrollToIndex(currentIndex - 1);
    }

    private void notifyScrollEnd() {
        if (scrollNotified && listener != null) {
            scrollNotified = false;
            listener.onScrollEnd();
        }
    }

    /**
     * Alpha falls linearly from 1 at the item's offset to 0 at halfHeight away; for example,
     * halfHeight 400 and a distance of 100 gives 0.75. Items below 0.02 are made invisible, so
     * they are neither drawn nor hit. A lone item is always fully shown.
     */
    private void updateItemAlphas() {
        needsRefresh = false;
        if (items.size() == 1) {
            final PagerItem item = items.get(0);
            item.getColor().a = 1f;
            item.setVisible(true);
        } else {
            final float scrollY = scroll.getScrollY();
            float nextAlpha;
            float difference;
            for (PagerItem item : items) {
                difference = Math.abs(scrollY - item.getScrollY());
                nextAlpha = MathUtils.clamp(difference / halfHeight, 0f, 1f);
                item.getColor().a = (1f - nextAlpha);
                item.setVisible(!(item.getColor().a < 0.02f));
            }
        }
    }


    public void addItem(PagerItem item) {
        // New items stay hidden until the next alpha update. The 80 bottom spacing is removed by
        // layoutItems when only one item exists.
        item.getColor().a = 0f;
        item.setVisible(false);
        items.add(item);
        content.add(item).padBottom(80f).row();
    }

    /**
     * Gets currently selected PagerItem.
     * @return null if not valid.
     */
    public PagerItem getCurrentItem() {
        if (!isValidIndex(currentIndex)) {
            return null;
        }
        return items.get(currentIndex);
    }

    public void setTitle(String value) {
        titleLabel.setText(value);
    }

    public void setListener(PagerListener value) {
        listener = value;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Alphas are recomputed every frame while the pane flings or is dragged, and once after
        // any scroll or layout.
        if (needsRefresh || scroll.isFlinging() || scroll.isPanning()) {
            updateItemAlphas();
        }
        // Waits until the fling stops, so the snap starts where the momentum ended. Clearing
        // panned makes it run once per gesture.
        if (panned && snapEnabled) {
            if (!scroll.isFlinging()) {
                panned = false;
                snapToNearest();
            }
        }
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void clear() {
        // Only the pages are removed; currentIndex is not reset.
        content.clear();
        items.clear();
    }

    public void layoutItems(boolean notify) {
        // With no items, only the title is shown and no offsets are computed.
        if (!isValidIndex(0)) {
            titleLabel.setVisible(true);
            return;
        }
        needsRefresh = true;
        titleLabel.setVisible(false);
        if (items.size() <= 1) {
            // A single item needs no centring padding or row spacing, so both are removed.
            content.getCell(content.getChildren().get(0)).padBottom(0f);
            content.pad(0f, 0f, 0f, 0f);
        } else {
            content.pad(halfHeight, 0f, halfHeight, 0f);
        }
        // Packing sizes the table, so item positions and the content height are current before the
        // offsets are computed.
        scroll.pack();
        for (PagerItem item : items) {
            // Table y counts from the bottom and scroll y from the top. Content height minus the
            // item's y is the distance from the top to the item's bottom edge; subtracting half
            // the item's height reaches its centre, and subtracting halfHeight centres it in view.
            // For example, 2000 - 1200 - 100 - 400 = 300.
            item.setScrollY(content.getHeight() - item.getY() - (item.getHeight() * 0.5f) - halfHeight);
        }
        // Layout always lands on the first page.
        selectIndex(0, notify);
    }

    public void update() {
        layoutItems(true);
    }

    /**
     * The scroll callbacks are optional; only selection must be handled.
     */
    public static interface PagerListener {
        default void onScrollStart() {
            // Do nothing
        }

        default void onScrollEnd() {
            // Do nothing
        }
        void onItemSelected(PagerItem item);
    }
}
