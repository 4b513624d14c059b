package app.util;

/**
 * A piece of work run on demand, such as a button's action.
 */
public interface Task {

    void run();

    interface ValueCallback<T> extends Callbacks.ValueCallback<T> {
    }
}
