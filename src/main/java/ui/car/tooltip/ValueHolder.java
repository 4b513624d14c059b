/*
 * Holds one int given when it is constructed.
 */
package ui.car.tooltip;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
