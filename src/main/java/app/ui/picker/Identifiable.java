/*
 * Anything that exposes a string key through getKey.
 */
package app.ui.picker;

public interface Identifiable {
    String getKey();
}
