package app;

import com.badlogic.gdx.graphics.Texture;

import app.game.core.CheckedInt;
import app.net.patch.Grade;
import app.schedule.UpgradeTable;
import app.util2.Logger;

public final class BuildConfig {

    public static final CheckedInt defaultSkin;
    public static Grade platform;
    public static boolean debugEnabled;
    public static boolean profilerEnabled;
    public static boolean vsyncEnabled;
    public static boolean mipmapsEnabled;
    public static boolean nativeHooksEnabled;
    public static final boolean legacyMode;
    public static final Logger.LogConfig defaultFlags;
    public static String overrideHost;
    private static final String defaultHost;
    private static final String fallbackHost;
    private static String defaultUserId;
    private static String sessionToken;
    private static String pendingToken;
    public static String defaultServerId;
    public static String defaultName;
    public static boolean offlineMode;
    public static final Texture.TextureFilter linearFilter;
    public static final Texture.TextureFilter minFilter;
    public static final Texture.TextureFilter magFilter;
    public static final Texture.TextureFilter mipFilter;
    public static final Texture.TextureFilter cubeFilter;
    public static final Texture.TextureFilter atlasFilter;



    static {
        defaultSkin = UpgradeTable.levelCap;
        platform = Grade.NONE;
        debugEnabled = false;
        profilerEnabled = false;
        vsyncEnabled = true;
        mipmapsEnabled = true;
        nativeHooksEnabled = true;
        legacyMode = false;

        defaultFlags = Logger.LogConfig.allDisabled();
        overrideHost = null;

        defaultHost = System.getProperty("server.host", "127.0.0.1");
        fallbackHost = defaultHost;
        defaultUserId = Defaults.defaultUserId;
        sessionToken = null;
        pendingToken = null;
        defaultServerId = Defaults.defaultServerId;
        defaultName = Defaults.defaultName;
        offlineMode = false;

        linearFilter = Texture.TextureFilter.Linear;
        minFilter = linearFilter;
        magFilter = linearFilter;
        mipFilter = linearFilter;
        cubeFilter = linearFilter;
        atlasFilter = linearFilter;
    }

    public static String getPendingToken() {
        return pendingToken;
    }

    public static String getFallbackHost() {
        return fallbackHost;
    }

    public static String getHost() {
        if (overrideHost != null && !overrideHost.isEmpty()) {
            return overrideHost;
        }

        return defaultHost;
    }

    public static int getPort() {
        return 8984;
    }

    public static int getSecondaryPort() {
        return 8982;
    }
}
