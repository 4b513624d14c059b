/*
 * Builds and holds one set of Android platform components for a host activity: Google Play sign-in
 * helper, demo social provider, crash reporter, device bridge, billing, in-app review, update
 * checker and content API. All are created eagerly in the constructor, and each getter returns the
 * same instance for the life of the set, so a new activity needs a new set. The login provider
 * list starts empty and is filled by subclasses.
 */
package mobi.briderix.sr.android.platform.v2;

import android.app.Activity;

import com.badlogic.gdx.utils.Array;

import core.base.platform.ActivityResultListener;
import app.callback.LoadCallback;
import app.social.auth.DemoSocialProvider;
import app.social.auth.SocialProvider;
import app.store.task.StoreDataLoader;
import app.store.callback.DoneCallback;
import core.common.update.UpdateChecker;

import mobi.briderix.sr.android.AndroidApplication;
import mobi.briderix.sr.android.crash.CrashReporter;
import mobi.briderix.sr.android.platform.v2.auth.GooglePlayAuth;
import mobi.briderix.sr.android.platform.v2.bank.BillingManager;
import mobi.briderix.sr.android.platform.v2.content.PlatformContentApi;
import mobi.briderix.sr.android.platform.v2.device.DeviceBridge;
import mobi.briderix.sr.android.platform.v2.review.InAppReview;
import mobi.briderix.sr.android.platform.v2.update.AppUpdateChecker;

public class GameComponents {

    private LoadCallback errorHandler;
    private StoreDataLoader paymentManager;
    private UpdateChecker shopManager;
    private PlatformContentApi statsManager;
    private DoneCallback adManager;
    private DeviceBridge socialManager;
    /**
     * This field and config are protected so a subclass can add them to the login provider list.
     */
    protected GooglePlayAuth activityHelper;
    protected DemoSocialProvider config;
    protected Array<SocialProvider> components = new Array<SocialProvider>();

    public GameComponents(Activity host, LaunchConfig handler, AndroidApplication application, AndroidGamePlatform platform) {
        activityHelper = new GooglePlayAuth(host, handler);
        config = new DemoSocialProvider(handler);
        errorHandler = new CrashReporter(application);
        socialManager = new DeviceBridge(host);
        paymentManager = new BillingManager(host);
        adManager = new InAppReview(host);
        shopManager = new AppUpdateChecker(host);
        statsManager = new PlatformContentApi(host);
    }

    public GooglePlayAuth getActivityHelper() {
        return activityHelper;
    }

    public StoreDataLoader getPaymentManager() {
        return paymentManager;
    }

    public PlatformContentApi getStatsManager() {
        return statsManager;
    }

    public DoneCallback getAdManager() {
        return adManager;
    }

    public LoadCallback getErrorHandler() {
        return errorHandler;
    }

    /**
     * Returns the activity helper again, typed as ActivityResultListener, so callers asking for
     * both get the same object.
     */
    public ActivityResultListener getResultHandler() {
        return activityHelper;
    }

    public DeviceBridge getSocialManager() {
        return socialManager;
    }

    public Array<SocialProvider> getComponents() {
        return components;
    }

    public UpdateChecker getShopManager() {
        return shopManager;
    }
}
