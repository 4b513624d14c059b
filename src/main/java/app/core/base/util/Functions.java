package app.core.base.util;

/**
 * Small functional interfaces.
 */
public final class Functions {

    private Functions() {
    }

    /**
     * Maps a value to a result.
     */
    public interface Mapper<A, R> {
        R apply(A value);
    }

    /**
     * Combines two values into a result.
     */
    public interface Combiner<A, B, R> {
        R combine(A first, B second);
    }
}
