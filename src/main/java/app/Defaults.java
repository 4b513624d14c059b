package app;

import app.util2.Logger2;

/**
 * BuildConfig copies the user id, server id and name from here.
 */
public class Defaults {
    public static final Logger2.LogConfig defaultFlags = new Logger2.LogConfig(true, true, true, true, true, true);

    public static String defaultUserId = "id_1";
    public static String defaultServerId = "1";
    public static String defaultName = "Debugman";
}
