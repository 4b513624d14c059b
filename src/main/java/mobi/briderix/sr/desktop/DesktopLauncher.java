package mobi.briderix.sr.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.BuildConfig;
import app.GameApp;
import app.ShaderConfig;
import app.util2.Logger;

import social.auth.SocialConfig;

import java.io.File;

/**
 * Starts the game in a desktop window. The assets are read from the folder the system property
 * assets.dir names, else from the working directory; the game writes its local files (patches,
 * caches) into the working directory. The servers' host is the system property server.host
 * (BuildConfig).
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Logger.setConfig(BuildConfig.defaultFlags);

        ShaderConfig.shaderVersion = ShaderConfig.ShaderVersion.V100;
        ShaderConfig.glVersion = ShaderConfig.GlVersion2.GL20;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // The same 5-6-5 colour, depth and sample settings as the Android launcher.
        config.setBackBufferConfig(5, 6, 5, 0, 4, 0, 0);
        config.setOpenGLEmulation(ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL30
                ? Lwjgl3ApplicationConfiguration.GLEmulation.GL30 : Lwjgl3ApplicationConfiguration.GLEmulation.GL20, 3, 2);
        config.setAudioConfig(32, 512, 9);
        // GameApp.applyFullscreen sizes the window the same way once it has started.
        config.setWindowedMode(1620, 810);

        new Lwjgl3Application(new GameApp(new DesktopGamePlatform(new SocialConfig())), config) {
            @Override
            protected Files createFiles() {
                String assets = System.getProperty("assets.dir");
                return assets == null ? super.createFiles() : new DesktopFiles(new File(assets).getAbsoluteFile());
            }
        };
    }
}
