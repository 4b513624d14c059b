/*
 * Lets a container ask a child to settle its own layout before the container reads the child's
 * size.
 */
package app.core.tween2;

public interface LayoutAware {
    void prepareLayout();
}
