package app.car.tuning;

import com.badlogic.gdx.graphics.Color;

/**
 * The colour that marks each car class on badges, tabs and filters.
 */
public enum CarClassIcons {
    A(Color.valueOf("E8423FFF")),
    B(Color.valueOf("F28C28FF")),
    C(Color.valueOf("F2C628FF")),
    D(Color.valueOf("4CB648FF")),
    E(Color.valueOf("3F8FE8FF")),
    S(Color.valueOf("A64FE0FF")),
    NONE(Color.valueOf("8C8C8CFF"));

    public final Color color;

    CarClassIcons(Color color) {
        this.color = color;
    }

    public static CarClassIcons forClass(CarClass carClass) {
        return carClass == null ? NONE : forName(carClass.name());
    }

    /**
     * The colour of the class with this name ("A" ... "S", in any case); grey for another name.
     */
    public static Color getColor(String className) {
        return forName(className).color;
    }

    private static CarClassIcons forName(String className) {
        if (className != null) {
            for (CarClassIcons c : values()) {
                if (c != NONE && c.name().equalsIgnoreCase(className.trim())) {
                    return c;
                }
            }
        }
        return NONE;
    }
}
