package app.util;

/**
 * The small callback types the game hands around, and null-safe ways to fire them.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public interface Action2 {
        void run();
    }

    public interface Action extends Action2 {
    }

    public interface Callback<T> {
        void accept(T value);
    }

    public interface CallbackE<T> extends Callback<T> {
    }

    public interface ValueCallback<T> {
        void accept(T value);
    }

    public interface PairCallback<A, B> {
        void accept(A first, B second);
    }

    /**
     * Answers with a value on success, or with the second type (an error) on failure.
     */
    public interface ChainedCallback<T, E> {
        void accept(T value);

        void acceptSecond(E error);
    }

    public static void runIfNotNull(Action2 action) {
        if (action != null) {
            action.run();
        }
    }

    public static <T> void acceptIfNotNull(Callback<T> callback, T value) {
        if (callback != null) {
            callback.accept(value);
        }
    }

    public static <A, B> void acceptPairIfNotNull(PairCallback<A, B> callback, A first, B second) {
        if (callback != null) {
            callback.accept(first, second);
        }
    }
}
