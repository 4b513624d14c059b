package app.engine.common.error;

/**
 * How hard a game error hits: a CRITICAL one cancels the loading in progress.
 */
public enum ErrorSeverity {
    NORMAL,
    CRITICAL
}
