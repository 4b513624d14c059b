package app.function;

/**
 * Supplies a single result and declares no checked exceptions.
 */
public interface ResultSupplier<T>
{
    T get();
}
