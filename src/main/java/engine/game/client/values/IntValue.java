package engine.game.client.values;

/**
 * A named int setting, read through getValue().
 */
public class IntValue {
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
