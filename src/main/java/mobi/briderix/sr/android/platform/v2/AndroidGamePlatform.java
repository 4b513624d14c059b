/*
 * Android implementation of the game's platform service: it localizes strings from cached i18n
 * bundles, shares exported files, opens store and legal pages, plays vibrations and exposes the
 * Android components. attachActivity must run before any method that uses the activity or the
 * components field, since it stores the activity used for intents and builds the
 * GameComponentsImpl that the getters, dispose and the result handlers read. Activity results pass
 * through the components in a fixed order until one claims them.
 */
package mobi.briderix.sr.android.platform.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;

import core.base.platform.ActivityResultListener;
import app.locale.LocaleUtil;
import app.GameApp;
import app.callback.LoadCallback;
import social.auth.BaseSocialService;
import app.social.auth.SocialProvider;
import app.store.task.StoreDataLoader;
import app.store.io.ImageExporter;
import app.social.settings.SocialSettings;
import app.store.callback.DoneCallback;
import core.common.update.UpdateChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.briderix.sr.android.AndroidApplication;

public class AndroidGamePlatform extends BaseSocialService implements ActivityResultListener, Disposable {

    private Activity activity;
    private AndroidApplication application;
    private final LaunchConfig settings;
    private GameComponentsImpl components;
    private Vibrator vibrator;
    /**
     * True while a vibration task is pending or running; submitScores ignores calls made in that
     * time.
     */
    private boolean vibrating = false;
    /**
     * Loaded bundles keyed by bundle name; a bundle stays cached with the locale it was first
     * loaded in.
     */
    private Map<String, I18NBundle> bundles;

    public AndroidGamePlatform(AndroidApplication application, LaunchConfig settings) {
        super(settings);
        this.application = application;
        this.settings = settings;
        this.bundles = new HashMap<String, I18NBundle>();
    }

    /**
     * Reads the saved "lang" preference on every call, falling back to the device language as
     * normalized by LocaleUtil; the Locale gets a language only, no country.
     */
    private Locale getLocale() {
        SharedPreferences sharedPreferences = application.getSharedPreferences("SRGame", Context.MODE_PRIVATE);
        String deviceLocale = LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage());
        return new Locale(sharedPreferences.getString("lang", deviceLocale));
    }

    private I18NBundle loadBundle(String name) {
        if (!bundles.containsKey(name)) {
            // A folder under the app's files directory takes precedence over the packaged assets
            // whenever it exists.
            FileHandle newBundlesRoot = new FileHandle(new File(application.getFilesDir(), "assets_ext/i18n"));
            if (newBundlesRoot.exists()) {
                FileHandle bundleFile = newBundlesRoot.child(name);
                // Exceptions on this path are not caught here and reach the catch in localize.
                bundles.put(name, I18NBundle.createBundle(bundleFile, getLocale()));
            } else {
                DefaultAndroidFiles files = new DefaultAndroidFiles(application.getAssets(), application, true);
                FileHandle bundleFile = files.getFileHandle("assets_ext/i18n", Files.FileType.Internal).child(name);
                try {
                    I18NBundle bundle = I18NBundle.createBundle(bundleFile, getLocale());
                    bundles.put(name, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bundles.get(name);
    }

    /**
     * Prefers the inherited version field when it is set, otherwise the fixed Play Store page.
     */
    public String getStoreUrl() {
        String url = null;
        if (version != null) {
            url = version;
        } else {
            url = "https://play.google.com/store/apps/details?id=org.example.app.android";
        }
        return url;
    }

    /**
     * Treats message as a bundle key: with args it formats that key's pattern, otherwise it
     * returns the key's text. With no bundle, or when the lookup throws, as for a missing key, the
     * key itself comes back, e.g. localize("title") yields "title".
     */
    public String localize(String message, Object... args) {
        try {
            I18NBundle bundle = loadBundle("strings");
            if (bundle != null) {
                if (args.length > 0) {
                    message = bundle.format(message, args);
                } else {
                    message = bundle.get(message);
                }
            }
        } catch (Exception ex) {
            getAnalytics().onError(ex);
        }
        return message;
    }

    /**
     * Each call stores the new activity and builds a fresh component set whose login providers are
     * registered with the base class; the vibrator is looked up only while it is still unset.
     */
    public void attachActivity(Activity host) {
        activity = host;
        if (vibrator == null) {
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        components = new GameComponentsImpl(host, settings, application, this);
        for (SocialProvider component : components.getComponents()) {
            registerLogin(component);
        }
    }

    /**
     * Writes the bytes to temp/<fileName>.<extension> in Gdx local storage, then offers the file
     * to other apps with ACTION_SEND as CSV through the app's FileProvider.
     */
    @Override
    public void saveFile(String fileName, String extension, byte[] data) {
        // Written to the local temp folder.
        FileHandle root = Gdx.files.local("temp");
        if (!root.exists()) {
            root.mkdirs();
        }
        File file = new File(root.file(), fileName + "." + extension);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException fex) {
            fex.printStackTrace();
            // No share happens when the file can't be opened; after a failed write the stream is
            // still closed and the file is still shared.
            return;
        }
        try {
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/comma-separated-values");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri providedURI = FileProvider.getUriForFile(activity, "org.example.app.android.fileprovider", file);
        sendIntent.putExtra(Intent.EXTRA_STREAM, providedURI);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(sendIntent);
    }

    public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {
        if (components.getStatsManager().onRequestPermissionsResult(requestCode, permissions, grantResults)) {

        }
    }

    @Override
    public void openStorePage() {
        // openUrl here opens the given URL in a browser, so this sends the user to the store
        // page.
        openUrl(getStoreUrl());
    }

    @Override
    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Uses the activity from attachActivity; startActivity throws ActivityNotFoundException
        // when no installed app can view the URL.
        activity.startActivity(browserIntent);
    }

    @Override
    public SocialSettings getProfile() {
        return components.getSocialManager();
    }

    @Override
    public void dispose() {
        // The activity helper is always disposed, the payment manager only if it implements
        // Disposable.
        components.getActivityHelper().dispose();
        if (components.getPaymentManager() instanceof Disposable) {
            ((Disposable) components.getPaymentManager()).dispose();
        }
    }

    @Override
    public DoneCallback getFriends() {
        return components.getAdManager();
    }

    @Override
    public UpdateChecker getSettings() {
        return components.getShopManager();
    }

    @Override
    public void openPrivacyPolicy() {
        openUrl(getPolicyUrl());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tried in order: shop manager, stats manager, payment manager, activity helper, result
        // handler; the first to return true ends the chain, and the shop and payment managers take
        // part only if they implement ActivityResultListener.
        if (components.getShopManager() instanceof ActivityResultListener) {
            if (((ActivityResultListener) components.getShopManager()).onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        if (components.getStatsManager().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (components.getPaymentManager() instanceof ActivityResultListener) {
            if (((ActivityResultListener) components.getPaymentManager()).onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        if (components.getActivityHelper().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        // getResultHandler returns the same activity helper, so a result it did not claim above is
        // offered to it a second time.
        if (components.getResultHandler().onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return false;
    }

    @Override
    public void openLicense() {
        openUrl(getTermsUrl());
    }

    @Override
    public ImageExporter getImageExporter() {
        return components.getStatsManager();
    }

    @Override
    public StoreDataLoader getStoreLoader() {
        return components.getPaymentManager();
    }

    @Override
    public LoadCallback getAnalytics() {
        return components.getErrorHandler();
    }

    @Override
    public void submitScores(final long... timings) {
        // Does nothing when the player has vibration turned off in the game settings.
        if (!GameApp.getInstance().getSettings().isVibration()) {
            return;
        }

        // Drops calls while an earlier vibration task has not finished.
        if (vibrating) return;
        vibrating = true;

        GameApp.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {

                if (vibrator == null && activity != null) {
                    vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                }

                // On API 26 and later a single timing is a one-shot of that many milliseconds,
                // e.g. (300) vibrates 300 ms; several timings form a waveform of alternating off
                // and on spans, so (0, 200, 100, 200) vibrates 200 ms, pauses 100 and vibrates 200
                // more. No timings means no vibration.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (timings.length == 1) {
                        vibrator.vibrate(VibrationEffect.createOneShot(timings[0], VibrationEffect.DEFAULT_AMPLITUDE));
                    } else if (timings.length >= 1) {
                        // Play the pattern once without repeating.
                        vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
                    }
                } else {
                    // With (0, 200, 100, 200) this vibrates 200 ms once; a single timing does
                    // nothing here.
                    if (timings.length > 1) {
                        // Older APIs take a single duration; the second timing is used.
                        vibrator.vibrate(timings[1]);
                    }
                }
                // Clearing the flag here lets the next call schedule another vibration.
                vibrating = false;
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    private String getTermsUrl() {
        return "https://studio.example/legal/license.html";
    }

    private String getPolicyUrl() {
        return "https://studio.example/legal/policy.html";
    }

    @Override
    public float getSafeInset() {
        return 150.0f;
    }

    @Override
    public String getVersionErrorMessage() {
        // Client Version Mismatch.
        return "INVALID_CLIENT_VERSION";
    }

    @Override
    public String getName() {
        return "google";
    }

    /**
     * Android has no windowed mode to switch to.
     */
    @Override
    public boolean isFullScreenSupported() {
        return false;
    }

    @Override
    public String getVersion() {
        return "1.4.3.g";
    }
}
