package app.car.tuning;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * A car's class, from E (weakest) to S. ALL_CLASSES stands for no class filter and SPECIAL_TAG
 * tags a part set that fits every class.
 */
public enum CarClass {
    A, B, C, D, E, S, ALL_CLASSES, SPECIAL_TAG;

    public static final CarClass DEFAULT = ALL_CLASSES;

    private static final CarClass[] CLASSES = {A, B, C, D, E, S};

    /**
     * The real classes, without ALL_CLASSES and SPECIAL_TAG.
     */
    public static Array<CarClass> getClasses() {
        return new Array<CarClass>(CLASSES);
    }

    /**
     * The real classes' names ("A" ... "S").
     */
    public static Array<String> getNames() {
        Array<String> names = new Array<String>(CLASSES.length);
        for (CarClass c : CLASSES) {
            names.add(c.name());
        }
        return names;
    }

    /**
     * The class with this name, in any case; null for a null, empty or unknown name.
     */
    public static CarClass fromName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (CarClass c : values()) {
            if (c.name().equalsIgnoreCase(n)) {
                return c;
            }
        }
        return null;
    }

    public boolean matchesCode(String code) {
        return name().equalsIgnoreCase(code);
    }

    /**
     * Whether a car of this class name belongs here: ALL_CLASSES holds every class.
     */
    public boolean contains(String className) {
        return this == ALL_CLASSES || matchesCode(className);
    }

    public String getNameKey() {
        return this == ALL_CLASSES ? "L_VINYL_MARKET_FILTER_ALL_CLASSES" : "L_CAR_CLASS_" + name();
    }

    public Color getColor() {
        return CarClassIcons.forClass(this).color;
    }
}
