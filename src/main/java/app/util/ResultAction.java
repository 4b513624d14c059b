package app.util;

/**
 * An action that gives back a result.
 */
public interface ResultAction<T> {
    T run();
}
