/*
 * Maps facility type codes to constants. fromCode scans every constant and falls back to NONE for
 * unknown codes, so it never returns null.
 */
package app.guild.facility;

public enum FacilityType {

    NONE(0),

    TUNING(1),

    PAINT(2);

    private final int code;

    FacilityType(int code) {
        this.code = code;
    }

    public static FacilityType fromCode(int code) {
        for (FacilityType type : values()) {
            if (type.code == code) {
                return type;
            }
        }

        return NONE;
    }
}
