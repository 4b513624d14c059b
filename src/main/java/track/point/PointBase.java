/*
 * Holds shared track geometry: a width with left and right margins, a scale and an offset, start
 * and end heights, and four positions whose x values the getters expose. The positions are stored
 * as given, not copied, and stay null until set, so each x getter throws a NullPointerException
 * until its matching setter has run. gravity is one static final vector shared by every subclass.
 */
package track.point;

import com.badlogic.gdx.math.Vector2;

import track.base.IdentifiedObject;

public abstract class PointBase extends IdentifiedObject {
    public static final Vector2 gravity = new Vector2(2.7f, 0.0f);
    private Vector2 anchor;
    private float startHeight;
    private float endHeight;
    private Vector2 startPoint;
    private Vector2 endPoint;
    private Vector2 controlPoint;
    private float scale = 1.0f;
    private float offset = 0.0f;
    private float width = 402.0f;

    private float marginLeft = 8.7f;
    private float marginRight = 9.1f;

    /**
     * Adds only the left margin to the width; the right margin is not included. With defaults this
     * is 8.7 + 402 = 410.7.
     */
    public float getOuterWidth() {
        return getMarginLeft() + getWidth();
    }

    public final float getOffset() {
        return offset;
    }

    public final float getScale() {
        return scale;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getStartHeight() {
        return startHeight;
    }

    public float getEndHeight() {
        return endHeight;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    /**
     * Extends the outer width by a fixed 810; with defaults 410.7 + 810 = 1220.7.
     */
    public float getExtendedWidth() {
        return getOuterWidth() + 810.0f;
    }

    public float getWidth() {
        return width;
    }

    public float getStartX() {
        return startPoint.x;
    }

    /**
     * Reads the end point, which TrackModel.fromJson sets from a READYLINE_POINT.
     */
    public float getPeakX() {
        return endPoint.x;
    }

    /**
     * Reads the anchor, which TrackModel.fromJson sets from a FINISHLINE_POINT.
     */
    public float getEdgeX() {
        return anchor.x;
    }

    /**
     * Reads the control point, which TrackModel.fromJson sets from a STOPLINE_POINT.
     */
    public float getEndX() {
        return controlPoint.x;
    }

    public void setAnchor(Vector2 anchor) {
        this.anchor = anchor;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public void setEndPoint(Vector2 endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartHeight(float startHeight) {
        this.startHeight = startHeight;
    }

    public void setEndHeight(float endHeight) {
        this.endHeight = endHeight;
    }

    public void setStartPoint(Vector2 startPoint) {
        this.startPoint = startPoint;
    }

    public void setControlPoint(Vector2 controlPoint) {
        this.controlPoint = controlPoint;
    }

    public void setWidth(float width) {
        this.width = width;
    }

}
