/*
 * Contract for objects that can be flagged; markDirty simply forwards to setDirty.
 */
package app.core.dirty;

public interface Dirtyable {
    void setDirty();

    default void markDirty() {
        setDirty();
    }
}
