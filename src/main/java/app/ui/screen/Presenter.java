/*
 * Abstract presenter that a screen attaches to, reporting back through open, error and close
 * callbacks.
 */
package app.ui.screen;

public abstract class Presenter
{
    public interface Listener
    {
        public void onOpen();

        public void onError(Exception e);

        public void onClose();
    }

    public abstract void attach(Listener listener);

}
