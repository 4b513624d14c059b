package app.util;

/**
 * An event that carries a value, taken with get.
 */
public interface ObjectSupplier<T> {
    T get();
}
