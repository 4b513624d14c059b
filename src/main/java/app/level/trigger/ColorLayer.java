package app.level.trigger;

/***
 * Базовый класс для команд которые красят меш в определенный цвет
 */
public interface ColorLayer {

    /**
     * The color this command stores and writes as its single int.
     */
    public int getColor();
}
