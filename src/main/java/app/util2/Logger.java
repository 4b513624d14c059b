/*
 * Formats log lines with a time stamp, a level and an optional tag, and hands them to a sink; a
 * shared instance with a console sink backs the static shortcuts. Each level method first checks
 * the current LogConfig: both the master enabled flag and that level's own flag must be on. The
 * exception paths check only the master flag, write an ERROR line and pass the exception or
 * throwable to the sink.
 */
package app.util2;

import org.joda.time.DateTimeUtils;

public class Logger {
    /**
     * Built when the class loads, with a ConsoleSink; setConfig changes only this instance's
     * config.
     */
    private static final Logger INSTANCE =
            new Logger(new ConsoleSink());

    /**
     * Gives a 24-hour time of day with milliseconds and no date.
     */
    private org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("HH:mm:ss.SSS");
    private LogConfig config = LogConfig.allEnabled();
    private final LogSink sink;

    public Logger(LogSink sink) {
        this.sink = sink;
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    private void log(String clazz, String prio, String msg) {
        // A multi-line message becomes one sink line per part, each with its own time stamp and
        // the same level and tag; split drops trailing empty parts, so "a\n" logs one line.
        if (msg.contains("\n")) {
            String[] split = msg.split("\n");

            for (String s : split) {
                // A null tag leaves out the bracketed part, giving "time LEVEL msg" instead of
                // "time LEVEL [tag] msg".
                if (clazz == null)
                    sink.log(String.format("%s %s %s", formatter.print(DateTimeUtils.currentTimeMillis()), prio, s));
                else
                    sink.log(String.format("%s %s [%s] %s",
                            formatter.print(DateTimeUtils.currentTimeMillis()), prio, clazz, s));
            }
        } else {
            if (clazz == null)
                sink.log(String.format("%s %s %s",
                        formatter.print(DateTimeUtils.currentTimeMillis()), prio, msg));
            else
                sink.log(String.format("%s %s [%s] %s",
                        formatter.print(DateTimeUtils.currentTimeMillis()), prio, clazz, msg));
        }
    }

    public static void debug2(String tag, String msg) {
        INSTANCE.debug(tag, msg);
    }

    public static void error2(String msg) {
        INSTANCE.error(msg);
    }

    public static void error2(String tag, String msg) {
        INSTANCE.error(tag, msg);
    }

    public static void error2(String tag, Exception e) {
        INSTANCE.error(tag, e);
    }

    public static void info2(String tag, String msg) {
        INSTANCE.info(tag, msg);
    }

    /**
     * These static forms call instance methods with the opposite suffix: error calls error2, trace
     * calls trace2 and warn calls warn2.
     */
    public static void error(String tag, Throwable t) {
        INSTANCE.error2(tag, t);
    }

    public static void trace(String tag, String msg) {
        INSTANCE.trace2(tag, msg);
    }

    public static void warn(String tag, String msg) {
        INSTANCE.warn2(tag, msg);
    }

    public static void setConfig(LogConfig config) {
        INSTANCE.config = config;
    }

    public void debug(String tag, String msg) {
        // Both the master switch and the debug flag must be on; every level method is guarded the
        // same way.
        if (!config.enabled || !config.debugEnabled)
            return;

        log(tag, "DEBUG", msg);
    }

    public void error(String msg) {
        error(null, msg);
    }

    public void error(String tag, String msg) {
        if (!config.enabled || !config.errorEnabled)
            return;

        log(tag, "ERROR", msg);
    }

    public void logException(Exception e) {
        // Only the master switch applies here, and a null exception is dropped without output.
        if (!config.enabled) return;

        if (e == null)
            return;

        sink.logException(e);
    }

    public void error(String tag, Exception e) {
        if (!config.enabled) return;

        // The summary line is gated only by the master switch, not errorEnabled, so it appears
        // even with errors turned off.
        log(tag, "ERROR", "caught exception!");
        logException(e);
    }

    public void info(String tag, String msg) {
        if (!config.enabled || !config.infoEnabled)
            return;

        log(tag, "INFO", msg);
    }

    public void error2(String tag, Throwable t) {
        if (!config.enabled) return;

        log(tag, "ERROR", "caught exception!");
        logThrowable(t);
    }

    public void logThrowable(Throwable t) {
        if (!config.enabled) return;

        if (t == null)
            return;

        sink.logThrowable(t);
    }

    public void trace2(String tag, String msg) {
        if (!config.enabled || !config.traceEnabled)
            return;

        log(tag, "TRACE", msg);
    }

    public void warn2(String tag, String msg) {
        if (!config.enabled || !config.warnEnabled)
            return;

        log(tag, "WARN", msg);
    }

    public interface LogSink {
        void logException(Exception e);

        void logThrowable(Throwable t);

        void log(String msg);
    }

    /**
     * Writes lines to standard output, and stack traces through printStackTrace, which writes to
     * standard error.
     */
    public static class ConsoleSink implements LogSink {
        @Override
        public void logException(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void logThrowable(Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void log(String msg) {
            System.out.println(msg);
        }
    }

    public static class LogConfig {
        private final boolean verbose, errorEnabled,
                warnEnabled, infoEnabled, debugEnabled, traceEnabled;

        private boolean enabled = true;

        public LogConfig(boolean verbose, boolean errorEnabled,
                         boolean warnEnabled, boolean infoEnabled,
                         boolean debugEnabled, boolean traceEnabled) {
            this.verbose = verbose;
            this.errorEnabled = errorEnabled;
            this.warnEnabled = warnEnabled;
            this.infoEnabled = infoEnabled;
            this.debugEnabled = debugEnabled;
            this.traceEnabled = traceEnabled;
        }

        public static LogConfig allEnabled() {
            return new LogConfig(true, true, true,
                    true, true, true);
        }

        /**
         * Every level flag is off, but enabled stays true, so error(tag, e) and error2 still write
         * their summary and stack trace.
         */
        public static LogConfig allDisabled() {
            return new LogConfig(false, false, false,
                    false, false, false);
        }
    }
}
