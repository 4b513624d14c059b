package app.error;

import java.util.Arrays;

import app.engine.common.error.ErrorSeverity;

/**
 * An error of the game's rules or of its server, named by an error key (for example
 * "NOT_ENOUGHT_MONEY") that the error windows turn into localized text.
 */
public class GameException extends Exception {

    private final String errorKey;
    private ErrorSeverity severity = ErrorSeverity.NORMAL;
    private boolean expected;

    public GameException() {
        this(null);
    }

    public GameException(String errorKey, Object... args) {
        super(errorKey == null ? null : (args.length == 0 ? errorKey : errorKey + " " + Arrays.toString(args)));
        this.errorKey = errorKey;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getErrorCode() {
        return errorKey;
    }

    /**
     * The key followed by the values it was raised with.
     */
    public String getErrorText() {
        return getMessage();
    }

    /**
     * Marks an outcome the rules foresee (too little money, no energy, ...): trying again
     * without a change gives the same error.
     */
    public GameException markExpected() {
        expected = true;
        return this;
    }

    public boolean isRetryable() {
        return !expected;
    }

    public void setSeverity(ErrorSeverity severity) {
        this.severity = severity;
    }

    public boolean isCritical() {
        return severity == ErrorSeverity.CRITICAL;
    }
}
