/*
 * Base for per-state visuals. StateGroup.addItem sets the owner; the group then calls one apply
 * method per state change, and attach after each layout.
 */
package app.ui.style;

import app.ui.state.StateGroup;

public abstract class StateStyle
{
    protected StateGroup owner;

    public abstract void applyChecked();

    public abstract void applyDown();

    public abstract void applyDisabled();

    public abstract void applyUp();

    public abstract void attach(StateGroup owner);

    public StateStyle setOwner(StateGroup owner)
    {
        this.owner = owner;
        return this;
    }
}
