/*
 * Abstract contract for a count and a handle method taking a two-argument action.
 */
package app.platform.services.result;

import app.util.Callbacks;

public abstract class ResultHandler {

    public abstract int getCount();

    public abstract void handle(Callbacks.Action2 continuousAction);
}
