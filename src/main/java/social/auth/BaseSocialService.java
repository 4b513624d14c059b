/*
 * Keeps the signed-in user of the social layer: a map of login providers by platform, and a user
 * read lazily from an encrypted local cache file. Login and refresh go through a registered
 * provider, and each result is written to the cache and to memory before the caller's handler
 * hears of it. Only one login or refresh runs at a time: tryBeginAction claims the single pending
 * handler under a lock, and the notify methods release it before calling it back. Subclasses
 * register providers and supply the remaining platform methods of SocialService.
 */
package social.auth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.BuildConfig;
import app.wallet.Analytics;
import app.game.core.GameUtils;
import app.game.core.ResultHandler;
import app.social.auth.DebugSocialProvider;
import app.social.auth.SocialData;
import app.social.auth.SocialProvider;
import app.billing.platform.Platform;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseSocialService implements SocialService {

    /**
     * Built once in the constructor; each may be null when setup failed, and readCachedUser and
     * saveUserCache then meet that as an exception they catch.
     */
    private Cipher decryptCipher;
    private Cipher encryptCipher;
    private Cipher legacyDecryptCipher;

    /**
     * Set through setBundle and left for subclasses to read.
     */
    protected String version;

    private SocialConfig config;
    /**
     * Filled only by registerLogin, one provider per platform; a later provider for the same
     * platform replaces the earlier one.
     */
    private HashMap<Platform, SocialProvider> loginsByType;
    private SocialData currentUser;
    /**
     * Marks that currentUser has been taken from the cache, so the file is read at most once per
     * instance.
     */
    private boolean userLoaded;
    private Object lock;
    /**
     * Handler of the one login or refresh in progress, or null when idle; read and written only
     * under lock.
     */
    private ResultHandler<SocialData, SocialException> pendingHandler;


    protected BaseSocialService(SocialConfig config) {
        if (config == null)
            throw new IllegalArgumentException("config cannot be null");

        this.config = config;
        this.loginsByType = new HashMap<>();
        this.currentUser = null;
        this.userLoaded = false;
        this.lock = new Object();
        this.pendingHandler = null;

        // Registered before any subclass constructor body runs, so a subclass registering the same
        // platform afterwards replaces it.
        if (config.debugMode) {
            registerLogin(new DebugSocialProvider(config));
        }

        try {
            byte[] algorithmBytes = new byte[]{65, 69, 83};
            byte[] transformationBytes = new byte[]{20, 65, 69, 83, 47, 69, 67, 66, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};
            var algorithm = new String(algorithmBytes, "UTF8");
            var mAlgorithm = new String(transformationBytes, "UTF8");

            // the cache key is derived from a seeded Random
            var baseSeed = BuildConfig.defaultSkin;
            // The same seed always yields the same Random sequence, so the key is identical on
            // every run and a cache written earlier can be read back.
            var random = new Random(baseSeed.getValue());

            // Two longs of 8 bytes each fill the 16-byte key.
            ByteBuffer bb = ByteBuffer.allocate(16);
            bb.putLong(random.nextLong());
            bb.putLong(random.nextLong());
            byte[] aesKey = bb.array();
            var key = new SecretKeySpec(aesKey, algorithm);

            var encryptCipher = Cipher.getInstance(mAlgorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            this.encryptCipher = encryptCipher;

            var decryptCipher = Cipher.getInstance(mAlgorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
            this.decryptCipher = decryptCipher;

            // legacy key, seeded with the value one below the current seed
            var legacyRandom = new Random(baseSeed.getValue() - 1);
            bb = ByteBuffer.allocate(16);
            bb.putLong(legacyRandom.nextLong());
            bb.putLong(legacyRandom.nextLong());
            aesKey = bb.array();
            key = new SecretKeySpec(aesKey, algorithm);
            decryptCipher = Cipher.getInstance(mAlgorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);

            legacyDecryptCipher = decryptCipher;
        } catch (Exception ex) {
            // Any failure here, even after some ciphers were set, resets all three fields to null;
            // the try-block locals are out of scope, so these names mean the fields.
            Analytics.onError(ex);
            decryptCipher = null;
            encryptCipher = null;
            legacyDecryptCipher = null;
        }


    }

    /**
     * Returns the cached user or null. If any step fails (both keys, text conversion, JSON
     * parsing) or the parsed data reports isValid false, the file is deleted so it is not tried
     * again.
     */
    private SocialData readCachedUser() {
        FileHandle file = Gdx.files.local("cache.db");
        if (!file.exists())
            return null;
        var bytes = file.readBytes();
        var decrypted = bytes;
        boolean legacy = false;
        try {
            // A null cipher also throws here and is caught, so when setup failed any existing
            // cache file ends up deleted below.
            decrypted = decryptCipher.doFinal(bytes);
        } catch (Exception ex) {
            legacy = true;
        }

        // fall back to the legacy key when the current one fails
        if (legacy) {
            try {
                decrypted = legacyDecryptCipher.doFinal(bytes);
            } catch (Exception ex) {
                file.delete();
                return null;
            }
        }

        String text;
        try {
            text = new String(decrypted, "UTF8");
        } catch (Exception ex) {
            file.delete();
            return null;
        }

        try {
            var data = GameUtils.parseJson(SocialData.class, text);

            if (!data.isValid()) {
                file.delete();
                return null;
            }

            return data;
        } catch (Exception ex) {
            file.delete();
            return null;
        }
    }

    /**
     * Like notifyError and notifySuccess, clears pendingHandler before calling it, so the callback
     * may start a new action (the lock is reentrant on the same thread); a second notify for the
     * same action finds null and does nothing.
     */
    private void notifyEmpty() {
        synchronized (lock) {
            var handler = pendingHandler;
            if (handler == null)
                return;

            pendingHandler = null;
            handler.onComplete();
        }
    }

    private void notifyError(SocialException ex) {
        synchronized (lock) {
            var handler = pendingHandler;
            if (handler == null)
                return;

            pendingHandler = null;
            handler.onError(ex);
        }
    }

    private void notifySuccess(SocialData data) {
        synchronized (lock) {
            var handler = pendingHandler;
            if (handler == null)
                return;

            pendingHandler = null;
            handler.onResult(data);
        }
    }

    /**
     * Overwrites the cache file with the encrypted JSON; failures are only reported to Analytics.
     */
    private void saveUserCache(SocialData data) {
        var file = Gdx.files.local("cache.db");
        Gdx.files.local("social_data.json");

        final String json = GameUtils.toJsonString(data);

        try {
            byte[] bytes = json.getBytes("UTF8");
            var encrypted = encryptCipher.doFinal(bytes);
            file.writeBytes(encrypted, false);
        } catch (Exception ex) {
            Analytics.onError(ex);
        }
    }

    /**
     * A null handler throws before the lock. When another action is pending, the new handler gets
     * ACTION_ALREADY_PERFORMING at once on the caller's thread and false tells the caller to stop.
     */
    private boolean tryBeginAction(ResultHandler<SocialData, SocialException> handler) {
        if (handler == null)
            throw new IllegalArgumentException("handler cannot be null");

        synchronized (lock) {
            if (pendingHandler != null) {
                handler.onError(new SocialException(SocialError.ACTION_ALREADY_PERFORMING));
                return false;
            }

            pendingHandler = handler;
            return true;
        }
    }

    @Override
    public final void refreshUser(ResultHandler<SocialData, SocialException> handler) {
        // Checked before the slot is claimed, so a signed-out call throws instead of reaching the
        // handler.
        if (!isLoggedIn())
            throw new IllegalStateException("user did not logon");

        if (!tryBeginAction(handler))
            return;
        var user = getCurrentUser();

        // A user whose platform has no registered provider ends the action through onComplete with
        // no data.
        if (!hasSocialType(user.getSocialType())) {
            notifyEmpty();
            return;
        }

        var login = getLogin(user.getSocialType());
        if (login == null) {
            notifyError(new SocialException(SocialError.UNKNOWN));
            return;
        }

        // The provider's result is persisted before the handler is told, so getCurrentUser already
        // returns the new data inside onResult.
        login.authenticate(user, new UserCallback(new ResultHandler<>() {
            @Override
            public void onError(SocialException exception) {
                notifyError(exception);
            }

            @Override
            public void onResult(SocialData data) {
                persistUser(data);
                notifySuccess(data);
            }

            @Override
            public void onComplete() {
                notifyEmpty();
            }
        }));
    }

    /**
     * Signs the current user in again with its login provider, as refreshUser does, and keeps the
     * renewed data; without a signed-in user there is nothing to refresh.
     */
    @Override
    public void refresh() {
        if (!isLoggedIn())
            return;

        refreshUser(new ResultHandler<SocialData, SocialException>() {
            @Override
            public void onError(SocialException exception) {
                // Includes ACTION_ALREADY_PERFORMING when another action is running; errors are
                // only reported.
                Analytics.onError(exception);
            }

            @Override
            public void onResult(SocialData data) {
                // refreshUser has already stored the renewed user
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // May trigger the one-time cache read through getCurrentUser.
        return getCurrentUser() != null;
    }

    @Override
    public void setBundle(String bundle) {
        this.version = bundle;
    }

    @Override
    public final boolean hasSocialType(Platform socialType) {
        return loginsByType.containsKey(socialType);
    }

    @Override
    public final SocialProvider getLogin(Platform socialType) {
        return loginsByType.get(socialType);
    }

    @Override
    public final void loginWith(Platform socialType, ResultHandler<SocialData, SocialException> handler) {
        if (socialType == null)
            throw new IllegalArgumentException("socialType cannot be null");

        // Both checks throw before the slot is claimed, so the handler is never called for them.
        if (!hasSocialType(socialType))
            throw new IllegalArgumentException("Unsupported SocialType");

        if (!tryBeginAction(handler))
            return;

        var login = getLogin(socialType);
        if (login == null) {
            notifyError(new SocialException(SocialError.UNKNOWN));
            return;
        }

        // The previous user's provider gets setSuspended(false) and the user is cleared before the
        // guest login starts.
        if (isLoggedIn())
            logout(false);

        login.loginAsGuest(new UserCallback(new ResultHandler<SocialData, SocialException>() {
            @Override
            public void onError(SocialException exception) {
                notifyError(exception);
            }

            @Override
            public void onResult(SocialData data) {
                persistUser(data);
                notifySuccess(data);
            }

            @Override
            public void onComplete() {
                notifyEmpty();
            }
        }));
    }

    @Override
    public final void setOnline(boolean suspended) {
        // Provider failures are swallowed, printed only in debug mode, so one failing provider
        // does not stop the rest.
        for (var login : loginsByType.values()) {
            try {
                login.setSuspended(suspended);
            } catch (Exception ex) {
                if (config.debugMode)
                    ex.printStackTrace();
            }
        }

        persistUser(null);
    }

    protected final void registerLogin(SocialProvider login) {
        if (login == null)
            throw new IllegalArgumentException("login cannot be null");

        // Keyed by the platform the provider reports for itself.
        var socialType = login.getSocialType();
        if (socialType == null)
            throw new IllegalArgumentException("socialType cannot be null");

        loginsByType.put(socialType, login);
    }

    public final SocialData getCurrentUser() {
        // userLoaded is set before the read, so a read returning null is not retried; this path
        // does not take lock.
        if (!userLoaded) {
            userLoaded = true;
            currentUser = readCachedUser();
        }

        return currentUser;
    }

    /**
     * Only the current user's provider is suspended; with no user nothing happens, not even
     * clearing the cache.
     */
    public final void logout(boolean suspended) {
        var user = getCurrentUser();
        if (user == null)
            return;

        var login = getLogin(user.getSocialType());
        if (login != null) {
            try {
                login.setSuspended(suspended);
            } catch (Exception ex) {
                if (config.debugMode)
                    ex.printStackTrace();
            }
        }

        persistUser(null);
    }

    protected final void setCurrentUser(SocialData value) {
        currentUser = value;
    }

    /**
     * Writes the cache before updating memory; being non-final, subclasses may override it to add
     * work.
     */
    protected void persistUser(SocialData data) {
        saveUserCache(data);
        setCurrentUser(data);
    }
}
