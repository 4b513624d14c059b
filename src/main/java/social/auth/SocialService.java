/*
 * Declares what the game calls on the social layer: login and refresh by platform, provider
 * lookup, and platform services such as store pages, links, file saving, scores and loaders. It
 * extends the marker SocialUser, and only isAvailable has a default body.
 */
package social.auth;

import app.callback.LoadCallback;
import app.game.core.ResultHandler;
import app.store.callback.DoneCallback;
import app.store.io.ImageExporter;
import app.social.auth.SocialData;
import app.social.auth.SocialProvider;
import core.common.update.UpdateChecker;
import app.social.settings.SocialSettings;
import app.store.task.StoreDataLoader;
import app.billing.platform.Platform;

public interface SocialService extends SocialUser {

    /**
     * The outcome arrives through the handler's onResult, onError or onComplete rather than as a
     * return value.
     */
    void refreshUser(ResultHandler<SocialData, SocialException> callback);

    void refresh();

    boolean isLoggedIn();

    void setBundle(String bundle);

    boolean hasSocialType(Platform socialType);

    float getSafeInset();

    /**
     * Reports unavailable unless an implementation overrides it.
     */
    default boolean isAvailable() {
        return false;
    }

    void saveFile(String name, String format, byte[] data);

    String getVersionErrorMessage();

    SocialProvider getLogin(Platform socialType);

    void loginWith(Platform socialType, ResultHandler<SocialData, SocialException> handler);

    void openStorePage();

    void setOnline(boolean suspended);

    void openUrl(String url);

    SocialSettings getProfile();

    String getName();

    DoneCallback getFriends();

    UpdateChecker getSettings();

    String getVersion();

    void openPrivacyPolicy();

    void openLicense();

    boolean isFullScreenSupported();

    ImageExporter getImageExporter();

    StoreDataLoader getStoreLoader();

    LoadCallback getAnalytics();

    void submitScores(long... values);
}
