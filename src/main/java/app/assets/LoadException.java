/*
 * Checked exception that only wraps another Throwable as its cause.
 */
package app.assets;

public class LoadException extends Exception
{
    public LoadException(Throwable cause)
    {
        super(cause);
    }
}
