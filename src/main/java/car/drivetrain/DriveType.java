/*
 * Maps drive layouts to and from the integer indexes 0, 1 and 2, and cycles through them in the
 * order full 4WD, front wheels, rear wheels.
 */
package car.drivetrain;

public enum DriveType {
    FULL_4WD,
    FRONT_WHEELS,
    REAR_WHEELS;

    public static DriveType fromIndex(int index) {
        if (index != 0) {
            if (index != 1) {
                // Any index other than 0, 1 or 2, such as -1 or 5, falls back to FRONT_WHEELS
                // rather than failing.
                return index != 2 ? FRONT_WHEELS : REAR_WHEELS;
            }
            return FRONT_WHEELS;
        }
        return FULL_4WD;
    }

    public static DriveType next(DriveType current) {
        switch (current) {
            case FULL_4WD:
                return FRONT_WHEELS;
            case FRONT_WHEELS:
                return REAR_WHEELS;
            default:
                return FULL_4WD;
        }
    }

    public static int toIndex(DriveType type) {
        switch (type) {
            case FRONT_WHEELS:
                return 1;
            case REAR_WHEELS:
                return 2;
            default:
                return 0;
        }
    }
}
