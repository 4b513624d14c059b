/*
 * Collapsible panel: a fixed header on top and a wrapping row of selectable items below it that
 * grows into view when the header is clicked. A header click flips expanded, turns the header
 * arrow and calls animateExpand. Expanding resizes the panel to the cached expanded height and
 * then fades the items in. Collapsing fades the items out first and only then shrinks the panel to
 * the header height. While a size action runs, act advances animTime so getPrefHeight reports an
 * in-between height, and layout recomputes both target heights. Item clicks go through
 * setItemSelected, which clears every item whose index differs from the clicked one.
 */
package app.ui.controls;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;

public class Accordion extends WidgetGroup {

    private boolean expanded = false;
    private boolean animating = false;
    /**
     * Seconds since the current size animation began; reset by both begin methods and by
     * clearActions.
     */
    private float animTime = 0f;
    /**
     * Share of the item group counted in getPrefHeight, from 0 when collapsed to 1 when expanded;
     * only updateProgress changes it, so it keeps its last value when an animation is cut off.
     */
    private float progress = 0f;


    /**
     * Target heights for the size actions, cached by the last layout pass and read when
     * animateExpand builds its action.
     */
    private float collapsedHeight;
    private float expandedHeight;

    private Array<Selectable> items = new Array<>();
    private HorizontalGroup group;
    private CollapseHeader header;

    public Accordion(String text) {
        header = CollapseHeader.create(text);

        // The width overrides make the group wrap its items to the accordion's current width
        // instead of its own packed size.
        group = new HorizontalGroup() {
            @Override
            public float getPrefWidth() {
                return Accordion.this.getWidth();
            }

            @Override
            public float getWidth() {
                return Accordion.this.getWidth();
            }
        };

        group.pad(20, 20, 20, 20)
             .space(20)
             .wrap()
             .wrapSpace(20)
             .rowAlign(Align.left);

        addActor(header);
        addActor(group);

        // Items start hidden because the panel starts collapsed.
        GameUtils.fadeOut(group, 0, null);
        pack();
        bindHeader();
    }

    private void finishCollapse () {
        animating = false;
    }

    private void bindHeader() {
        header.setCallback(() -> toggleExpanded());
    }

    /**
     * Items that share selectedIndex are left as they are, so duplicate indices can leave several
     * items selected.
     */
    private void deselectOthers(int selectedIndex) {
        int size = items.size;
        for (int i = 0; i < size; i++) {
            Selectable it = items.get(i);
            if (it.getIndex() != selectedIndex) it.setSelected(false);
        }
    }

    private void toggleExpanded() {
        expanded = !expanded;
        header.setExpanded(expanded);
        update();
    }


    private void beginExpand() {
        animTime = 0f;
        animating = true;
    }

    private void finishExpand() {
        GameUtils.fadeIn(group, 0.2f, null);
        animating = false;
    }

    private void animateCollapse() {
        addAction(Actions.sequence(
                Actions.run(() -> beginCollapse()),
                Actions.sizeTo(getWidth(), collapsedHeight, 0.2f, Interpolation.sine),
                Actions.run(() -> finishCollapse())
                  ));
    }


    private void beginCollapse() {
        animTime = 0f;
        animating = true;
    }

    public void setItemSelected(Selectable item, boolean selected) {
        deselectOthers(item.getIndex());
        item.setSelected(selected);
    }

    public void updateProgress() {
        // Example: expanding with animTime 0.1 gives 0.5; collapsing with animTime 0.05 gives
        // 0.25, flipped to 0.75.
        progress = MathUtils.clamp(animTime / 0.2f, 0f, 1f);
        if (!expanded) progress = 1f - progress;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (animating) {
            animTime += delta;
            updateProgress();
            // Makes parents query getPrefHeight again on each frame of the animation.
            invalidateHierarchy();
        }
    }


    @Override
    public void clearActions() {
        super.clearActions();
        // Also stops the progress clock, since the size action that drives it was just removed.
        animTime = 0f;
        animating = false;
    }


    public <T extends Actor & Selectable> void addItem(T item) {
        items.add(item);
        group.addActor(item);
        item.addListener(new VisibleClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking a selected item unselects it, so it is possible for no item to be
                // selected.
                setItemSelected(item, !item.isSelected());
            }
        });
    }


    public void animateExpand(boolean expand) {
        // Cancels a half-finished expand or collapse before the opposite one starts.
        clearActions();
        if (expand) {

            addAction(Actions.sequence(
                    Actions.run(() -> beginExpand()),
                    Actions.sizeTo(getWidth(), expandedHeight, 0.2f, Interpolation.sine),
                    Actions.run(() -> finishExpand())
                      ));
        } else {

            GameUtils.fadeOut(group, 0.2f, () -> {
                // Skips the shrink if expanded was set again while the items were fading out.
                if (!expanded) animateCollapse();
            });
        }
    }


    // header plus the item group scaled by the animation progress
    @Override
    public float getPrefHeight() {
        // Example: a header of 120 and a group of 300 at progress 0.5 give 270.
        return header.getPrefHeight() + progress * group.getPrefHeight();
    }


    public Array<Selectable> getItems() {
        // Returns the same array that deselectOthers walks.
        return items;
    }



    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        header.setWidth(width);
        // Pins the header to the top edge; scene2d y runs upward, so the group at y 0 sits below
        // it.
        header.setPosition(0, height - header.getHeight());

        group.setPosition(0, 0);
        group.invalidate();
        // Repacking after invalidate rewraps the items for the current width before the group's
        // pref height is read below.
        group.pack();

        collapsedHeight = header.getPrefHeight();
        // Example: the header's fixed 120 plus a group that prefers 300 gives targets of 120 and
        // 420.
        expandedHeight = header.getPrefHeight() + group.getPrefHeight();

    }

    public void update() {
        animateExpand(expanded);
    }
}
