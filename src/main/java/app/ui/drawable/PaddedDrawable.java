/*
 * Wraps another drawable and draws it inset by a separate padding on each side. Every size and
 * margin getter and setter passes straight through to the wrapped drawable. The padding setters
 * return this so they can be chained after construction.
 */
package app.ui.drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PaddedDrawable implements Drawable {
    private Drawable drawable;
    private float top;
    private float left;
    private float bottom;
    private float right;

    public PaddedDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Sets the same inset on all four sides.
     */
    public PaddedDrawable setPadding(float padding) {
        this.top = padding;
        this.left = padding;
        this.bottom = padding;
        this.right = padding;
        return this;
    }

    public PaddedDrawable setPaddings(float paddingTop, float paddingLeft, float paddingBottom, float paddingRight) {
        this.top = paddingTop;
        this.left = paddingLeft;
        this.bottom = paddingBottom;
        this.right = paddingRight;
        return this;
    }

    /**
     * Changes only the top inset; the other three keep their values.
     */
    public PaddedDrawable setPaddingTop(float paddingTop) {
        this.top = paddingTop;
        return this;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Moves the origin by the left and bottom padding and shrinks each axis by the padding on
        // both of its sides. For example, x=0, width=100, left=10 and right=20 gives x=10 and
        // width=70. Padding larger than the size gives a negative width or height.
        drawable.draw(batch, x + left, y + bottom, width - (left + right), height - (top + bottom));
    }

    @Override
    public float getLeftWidth() {
        return drawable.getLeftWidth();
    }

    @Override
    public void setLeftWidth(float leftWidth) {
        drawable.setLeftWidth(leftWidth);
    }

    @Override
    public float getRightWidth() {
        return drawable.getRightWidth();
    }

    @Override
    public void setRightWidth(float rightWidth) {
        drawable.setRightWidth(rightWidth);
    }

    @Override
    public float getTopHeight() {
        return drawable.getTopHeight();
    }

    @Override
    public void setTopHeight(float topHeight) {
        drawable.setTopHeight(topHeight);
    }

    @Override
    public float getBottomHeight() {
        return drawable.getBottomHeight();
    }

    @Override
    public void setBottomHeight(float bottomHeight) {
        drawable.setBottomHeight(bottomHeight);
    }

    /**
     * The padding is not added to the minimum sizes, so a layout that sizes from them reserves no
     * room for it.
     */
    @Override
    public float getMinWidth() {
        return drawable.getMinWidth();
    }

    @Override
    public void setMinWidth(float minWidth) {
        drawable.setMinWidth(minWidth);
    }

    @Override
    public float getMinHeight() {
        return drawable.getMinHeight();
    }

    @Override
    public void setMinHeight(float minHeight) {
        drawable.setMinHeight(minHeight);
    }
}
