package mobi.briderix.sr.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.GameApp;
import app.callback.LoadCallback;
import app.player.Player;
import app.social.auth.DemoSocialProvider;
import app.social.settings.SocialSettings;
import app.store.callback.DoneCallback;
import app.store.io.ImageExporter;
import app.store.task.StoreDataLoader;
import app.util2.Logger;
import core.common.update.UpdateChecker;
import events.BareEvent;
import social.auth.BaseSocialService;
import social.auth.SocialConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desktop side of the social service: the demo login, URLs and files opened by the system, images
 * written as PNG, and a store loader without a store. This build has no update check.
 */
public class DesktopGamePlatform extends BaseSocialService implements SocialSettings, ImageExporter {

    private static final String TAG = "DesktopGamePlatform";

    private final StoreDataLoader storeLoader = new DesktopStoreLoader();

    private final LoadCallback errorLog = new LoadCallback() {
        @Override
        public void onError(Exception e) {
            Logger.error2(TAG, e);
        }

        @Override
        public void onLoaded(Player player) {
            // only errors are reported
        }
    };

    public DesktopGamePlatform(SocialConfig config) {
        super(config);
        registerLogin(new DemoSocialProvider(config));
    }

    public String getStoreUrl() {
        // The store page the patch server names, else the studio's site.
        return version != null ? version : "https://studio.example/";
    }

    @Override
    public float getSafeInset() {
        // The margin the screens lay their edge buttons out with, as on Android.
        return 150.0f;
    }

    @Override
    public void saveFile(String fileName, String extension, byte[] data) {
        // Written to the local temp folder, then opened with the system's program for the type.
        FileHandle file = Gdx.files.local("temp").child(fileName + "." + extension);
        file.writeBytes(data, false);
        openUrl(file.file().getAbsoluteFile().toURI().toString());
    }

    @Override
    public String getVersionErrorMessage() {
        return "INVALID_CLIENT_VERSION";
    }

    @Override
    public void openStorePage() {
        openUrl(getStoreUrl());
    }

    @Override
    public void openUrl(String url) {
        Gdx.net.openURI(url);
    }

    @Override
    public SocialSettings getProfile() {
        return this;
    }

    @Override
    public String getName() {
        return "desktop";
    }

    @Override
    public DoneCallback getFriends() {
        // There is no in-app review on the desktop: a rating is given on the store page.
        return this::openStorePage;
    }

    @Override
    public UpdateChecker getSettings() {
        return null;
    }

    @Override
    public String getVersion() {
        return "1.4.3.d";
    }

    @Override
    public void openPrivacyPolicy() {
        openUrl("https://studio.example/legal/policy.html");
    }

    @Override
    public void openLicense() {
        openUrl("https://studio.example/legal/license.html");
    }

    @Override
    public boolean isFullScreenSupported() {
        return true;
    }

    @Override
    public ImageExporter getImageExporter() {
        return this;
    }

    @Override
    public StoreDataLoader getStoreLoader() {
        return storeLoader;
    }

    @Override
    public LoadCallback getAnalytics() {
        return errorLog;
    }

    /**
     * Vibrates for the last of the timings (the desktop backend has no vibrator and ignores it),
     * when vibration is on.
     */
    @Override
    public void submitScores(long... timings) {
        if (!GameApp.getInstance().getSettings().isVibration() || timings.length == 0) {
            return;
        }
        Gdx.input.vibrate((int) timings[timings.length - 1]);
    }

    /**
     * A desktop window cannot keep the screen on, so the setting is not offered.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setVerbose(boolean verbose) {
        // not offered, see isReady
    }

    @Override
    public void clear() {
        GameApp app = GameApp.getInstance();
        if (app != null) {
            app.getEventBus().publishAsync(new BareEvent());
        }
    }

    /**
     * A desktop's network (wired or wireless) counts as fast once an interface other than the
     * loopback is up.
     */
    @Override
    public boolean isSupported() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return true;
                }
            }
        } catch (SocketException e) {
            Logger.error2(TAG, e);
        }
        return false;
    }

    @Override
    public String encode(String text) {
        return text;
    }

    @Override
    public String decode(String text) {
        return text;
    }

    /**
     * The texts that name a running program, matched as on Android: case-insensitive, a space
     * standing for any run of characters.
     */
    @Override
    public List<String> sanitize(List<String> texts) {
        List<String> found = new ArrayList<>();
        ProcessHandle.allProcesses().forEach(process -> process.info().command().ifPresent(command -> {
            String name = new File(command).getName();
            for (String text : texts) {
                if (name.matches("(?i:.*" + text.replaceAll(" ", ".*") + ".*)")) {
                    found.add(text);
                }
            }
        }));
        return found;
    }

    @Override
    public void save(FileHandle handle, Pixmap image) {
        PixmapIO.writePNG(handle, image);
    }

    @Override
    public void load(FileHandle handle) {
        // the saved picture already lies in the local images folder: there is no gallery to add it to
    }

    @Override
    public void write(OutputStream outputStream, Pixmap image) {
        PixmapIO.PNG encoder = new PixmapIO.PNG();
        try {
            encoder.write(outputStream, image);
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        } finally {
            encoder.dispose();
        }
    }
}
