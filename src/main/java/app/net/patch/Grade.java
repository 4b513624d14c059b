/*
 * Three grades, each carrying a fixed int that getValue returns.
 */
package app.net.patch;

public enum Grade
{
    NONE(0),
    A(1),
    B(2);

    private final int value;

    private Grade(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
