package app.ui.menu;

/**
 * Интерфейс Role для обновления данных View
 */
public interface Updatable {
    /**
     * Implementations take no arguments, so they read current state themselves.
     */
    void update();
}
