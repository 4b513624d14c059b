package app.function;

/**
 * Supplies a single result and declares no checked exceptions.
 */
public interface ResultSupplier<T>
{
    T get();

    /**
     * Supplies the result for a key.
     */
    interface Mapper<K, V>
    {
        V map(K key);
    }
}
