/*
 * Tracks a flag that starts set; consuming it runs a hook, then clears it.
 */
package app.core.dirty;

public class DirtyFlag implements Dirtyable {
    protected boolean dirty = true;

    @Override
    public void setDirty() {
        dirty = true;
    }

    public void consumeDirty() {
        onConsumed();
        dirty = false;
    }

    protected void onConsumed() {
    }
}
