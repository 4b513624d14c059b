package app.error;

import java.util.Arrays;

import app.engine.common.error.ErrorSeverity;
import game.shared.common.proto.messages.errors.ProtocolCodec;

/**
 * An error of the game's rules or of its server, named by an error key (for example
 * "NOT_ENOUGHT_MONEY") that the error windows turn into localized text.
 */
public class GameException extends Exception {

    private String errorKey;
    private Object[] args;
    private ErrorSeverity severity = ErrorSeverity.NORMAL;
    private boolean expected;

    public GameException() {
        this(null);
    }

    public GameException(String errorKey, Object... args) {
        this.errorKey = errorKey;
        this.args = args;
    }

    /**
     * Takes the error a server sent with a failed reply.
     */
    public void readFrom(ProtocolCodec codec) {
        errorKey = codec.hasErrorKey() ? codec.getErrorKey() : null;
        args = codec.getArgsList().toArray();
        severity = codec.getSeverity() == ProtocolCodec.Severity.CRITICAL ? ErrorSeverity.CRITICAL : ErrorSeverity.NORMAL;
        expected = codec.getExpected();
    }

    @Override
    public String getMessage() {
        if (errorKey == null) {
            return null;
        }
        return args.length == 0 ? errorKey : errorKey + " " + Arrays.toString(args);
    }

    public String getErrorKey() {
        return errorKey;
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
