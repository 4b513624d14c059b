package social.auth;

import app.callback.LoadCallback;
import app.game.client.core.ResultHandler;
import app.store.callback.DoneCallback;
import app.store.io.ImageExporter;
import app.social.auth.SocialData;
import app.social.auth.SocialProvider;
import app.game.client.social.auth.options.SettingsStore;
import app.social.settings.SocialSettings;
import app.store.task.StoreDataLoader;
import app.billing.platform.Platform;

public interface SocialService extends SocialUser {

    void refreshUser(ResultHandler<SocialData, SocialException> callback);

    boolean isLoggedIn();

    void setVersion(String version);

    boolean hasSocialType(Platform socialType);

    float getRating();

    default boolean isAvailable() {
        return false;
    }

    void uploadFile(String name, String format, byte[] data);

    String getNickname();

    SocialProvider getLogin(Platform socialType);

    void loginWith(Platform socialType, ResultHandler<SocialData, SocialException> handler);

    void reset();

    void logoutAll(boolean suspended);

    void setLocale(String locale);

    SocialSettings getProfile();

    String getIdentifier();

    DoneCallback getFriends();

    SettingsStore getSettings();

    String getVersion();

    void load();

    void save();

    ImageExporter getStatistics();

    StoreDataLoader getSession();

    LoadCallback getAnalytics();

    void submitScores(long... values);
}
