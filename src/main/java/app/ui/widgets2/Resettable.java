package app.ui.widgets2;

/**
 * Определяет объект, который поддерживает методы сброса в исходное состояние.
 */
public interface Resettable {
    /**
     * ClearableWidgetGroup.act calls this before acting whenever its pending flag is set.
     */
    void reset2();
}
