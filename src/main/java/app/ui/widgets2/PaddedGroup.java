/*
 * Sizes itself to the bounding box of its children plus padding. After each layout,
 * measureChildren finds the box and moves the children so it starts at the padding offset. It then
 * stores the padded size as the preferred size and packs the group. getWidth and getHeight return
 * that preferred size, and minimum sizes of -1 mean no minimum.
 */
package app.ui.widgets2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PaddedGroup extends ClearableWidgetGroup {

    private float contentWidth;
    private float contentHeight;
    private Padding padding;
    private float minWidthSetting;
    private float minHeightSetting;
    
    public PaddedGroup(Padding padding) {
        contentWidth = 0;
        contentHeight = 0;
        // -1 marks each minimum as unset; measureChildren tests for that exact value.
        minWidthSetting = -1f;
        minHeightSetting = -1f;
        this.padding = padding;
    }

    /**
     * Moves every child by the negated offset; a zero offset skips the loop.
     */
    private void shiftChildren(float offsetX, float offsetY) {
        if (offsetX != 0 || offsetY != 0) {
            final Array<Actor> children = getChildren();
            for (int i = 0; i < children.size; i++) {
                final Actor actor = children.get(i);
                actor.moveBy(-offsetX, -offsetY);
            }
        }
    }


    @Override
    public float getHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMinHeight() {
        return minHeightSetting;
    }

    @Override
    public float getMinWidth() {
        return minWidthSetting;
    }

    @Override
    public float getPrefHeight() {
        return contentHeight;
    }

    @Override
    public float getPrefWidth() {
        return contentWidth;
    }

    @Override
    public float getWidth() {
        return getPrefWidth();
    }

    @Override
    public void layout() {
        // Measuring follows the group's own layout so children have their final positions and
        // sizes.
        super.layout();
        measureChildren();
    }

    public void measureChildren() {
        final Array<Actor> children = getChildren();

        if (children.size > 0) {
            contentWidth = 0;
            contentHeight = 0;

            // The box starts at the first child, so no sentinel values are needed.
            float left = children.get(0).getX();
            float bottom = children.get(0).getY();
            float right = children.get(0).getX() + children.get(0).getWidth();
            float top = children.get(0).getY() + children.get(0).getHeight();

            for (Actor actor : children) {
                if (actor.getX() < left) {
                    left = actor.getX();
                }

                if (actor.getY() < bottom) {
                    bottom = actor.getY();
                }

                if (actor.getX() + actor.getWidth() > right) {
                    right = actor.getX() + actor.getWidth();
                }

                if (actor.getY() + actor.getHeight() > top) {
                    top = actor.getY() + actor.getHeight();
                }

                // Computed inside the loop, so only the last pass, which sees the full box,
                // counts.
                if (minWidthSetting != -1f) {
                    contentWidth = Math.max(right - left, minWidthSetting);
                } else {
                    contentWidth = right - left;
                }

                if (minHeightSetting != -1f) {
                    contentHeight = Math.max(top - bottom, minHeightSetting);
                } else {
                    contentHeight = top - bottom;
                }

            }

            // Moves the box's lower-left corner to 0, except on an axis whose align flag is false
            // and whose offset is positive; there the children keep their gap.
            shiftChildren(!padding.alignLeft && left > 0f ? 0f : left, !padding.alignBottom && bottom > 0f ? 0f : bottom);
            // Then pushes the children right and up by the left and bottom padding. Example:
            // children spanning x 20 to 120, with left 10 and right 5, end at 10 to 110, and the
            // width becomes 100 + 15 = 115.
            shiftChildren(-padding.left, -padding.bottom);

        } else {
            // With no children, the size is the minimum if it is positive, otherwise 0, before
            // padding is added.
            contentWidth = minWidthSetting > 0f ? minWidthSetting : 0;
            contentHeight = minHeightSetting > 0 ? minHeightSetting : 0;
        }

        contentWidth += padding.left + padding.right;
        contentHeight += padding.top + padding.bottom;
        pack();
    }

    /**
     * Padding amounts plus align flags that default to true; the setters return this for chaining.
     */
    public static class Padding {
        private boolean alignLeft = true;
        private boolean alignBottom = true;
        private float top;
        private float bottom;
        private float left;
        private float right;

        public Padding setLeft(float left) {
            this.left = left;
            return this;
        }

        public Padding setRight(float right) {
            this.right = right;
            return this;
        }

        public Padding setAlignBottom(boolean alignBottom) {
            this.alignBottom = alignBottom;
            return this;
        }
    }
}
