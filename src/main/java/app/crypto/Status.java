/*
 * Two-state result enum with numeric codes 0 and 1 mapped back by fromValue.
 */
package app.crypto;

public enum Status {
    OK(0), ERROR(1),
    ;
    private final int code;

    private Status(int code) {
        this.code = code;
    }

    /**
     * Maps 0 to OK and 1 to ERROR; any other code throws IllegalStateException instead of
     * returning null.
     */
    public static Status fromValue(int code) {
        switch (code) {
            case (0):
                return OK;
            case (1):
                return ERROR;

            default:
                throw new IllegalStateException("Unexpected value: " + code);
        }
    }
}
