package app.level.trigger;

/***
 * Базовый класс для команд которые красят меш в определенный цвет
 */
public interface ColorCommand {

    /**
     * The color this command stores and writes as its single int.
     */
    public int getColor();
}
