/*
 * Holds an immutable integer rectangle plus an offset, all fixed in the constructor; no getters
 * are declared.
 */
package app.util;

/**
 * Integer rectangle, optionally shifted by an offset.
 */
public class Rect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int offsetX;
    private final int offsetY;

    public Rect(int x, int y, int width, int height) {
        // The four-argument form sets both offsets to zero.
        this(x, y, width, height, 0, 0);
    }

    public Rect(int x, int y, int width, int height, int offsetX, int offsetY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
