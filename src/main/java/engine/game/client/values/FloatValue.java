package engine.game.client.values;

/**
 * A named float setting, read through getFloatValue().
 */
public class FloatValue {
    private final float value;

    public FloatValue(float value) {
        this.value = value;
    }

    public float getFloatValue() {
        return value;
    }
}
