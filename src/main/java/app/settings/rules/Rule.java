/*
 * A deferred world change: canApply guards it, and apply returns true once done.
 */
package app.settings.rules;

import app.settings.WorldWidget;

public interface Rule<T> {
    public boolean apply(WorldWidget world);
    public boolean canApply(WorldWidget world);
}
