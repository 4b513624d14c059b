/*
 * Supplies a long value, and the call may throw GameException.
 */
package app.function;

import app.error.GameException;

public interface ThrowingLongSupplier
{
    long getAsLong() throws GameException;
}
