package app.util;

/**
 * Receives a single answer, once.
 */
public interface SingleCallback<T> {
    void accept(T value);
}
