/*
 * Default log flags, with all six enabled, plus the default user id, server id and name.
 */
package app;

import app.util2.Logger;

public class Defaults {
    public static final Logger.LogConfig defaultFlags = new Logger.LogConfig(true, true, true, true, true, true);

    public static String defaultUserId = "id_1";
    public static String defaultServerId = "1";
    public static String defaultName = "Debugman";
}
