/*
 * Keeps a source object and an editable working copy made with copy(). Edits go to the working
 * copy. commit and apply write it back into the source with set, and reset copies the source over
 * it. The dirty flag is set only by callers through setDirty, so it marks edits the caller has
 * reported.
 */
package app.ui.dyno;

import app.settings2.Copyable;

/**
 * Исходный объект, его редактируемая копия и признак изменений.
 */
public class Draft<T extends Copyable<T>> {
    private T source;
    private T working;
    private boolean dirty = false;

    public void apply() {
        commit(true);
    }

    /**
     * Copies working into source. The dirty flag is cleared only when dirtyAfter is true. With
     * either side null, nothing is copied and the flag is left as it was.
     */
    public void commit(boolean dirtyAfter) {
        if (source == null)
            return;
        if (working == null)
            return;
        source.set(working);
        if (dirtyAfter) {
            dirty = false;
        }
    }

    public void reset() {
        if (source == null)
            return;
        if (working == null)
            return;
        working.set(source);
        dirty = false;
    }

    public T getWorking() {
        return working;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * A null argument clears both references, so later getWorking calls return null. Otherwise the
     * working copy is a fresh copy, which discards any earlier edits.
     */
    public void setSource(T set) {
        if (set == null) {
            source = null;
            working = null;
        } else {
            source = set;
            working = source.copy();
        }
        dirty = false;
    }

    public Draft<T> setDirty(boolean dirty) {
        this.dirty = dirty;
        return this;
    }
}
