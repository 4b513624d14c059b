/*
 * Looks up loaded objects by name and class, and reports whether one is loaded.
 */
package game.assets;

public interface ObjectRegistry {

    boolean isLoaded(String name, Class<?> type);

    <T> T get(String name, Class<T> type);

}
