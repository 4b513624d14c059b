/*
 * Declares a single query for whether an implementor is in a checked state.
 */
package app.scene.render;

public interface Checkable
{
    boolean isChecked();
}
