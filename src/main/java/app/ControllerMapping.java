package app;

/**
 * Gamepad codes of the race actions, in the standard layout that gdx-controllers reports on the
 * desktop (A, B, X and the shoulder buttons). ACCELERATE and GEAR_UP are also read as axis codes.
 */
public final class ControllerMapping {
    public static final int ACCELERATE = 0;
    public static final int BRAKE = 1;
    public static final int CLUTCH = 2;
    public static final int GEAR_DOWN = 9;
    public static final int GEAR_UP = 10;

    private ControllerMapping() {
    }
}
