/*
 * Offline provider that answers at once from the SocialConfig, without the pending-action guard of
 * BaseSocialProvider. authenticate accepts the given data only when its id equals the config's
 * avatarId. Anything else, including null data, falls back to loginAsGuest, which returns a user
 * built from the config.
 */
package app.social.auth;

import social.auth.SocialConfig;
import social.auth.UserCallback;
import app.billing.platform.Platform;

public class DebugSocialProvider extends BaseSocialProvider {
    private SocialUserList<SocialUser> users;
    private boolean ready = true;
    private boolean busy = false;
    private boolean closed = false;


    public DebugSocialProvider(SocialConfig config) {
        super(Platform.DEBUG, config);

        users = new SocialUserList<>(30);
        users.setCapacity(30);

        // Fills the list with 30 debug users whose ids run from 1 to 30.
        for (int idx = 0; idx < 30; idx++) {
            users.add(SocialUserFactory.create(Platform.DEBUG, String.valueOf(idx + 1)));
        }
    }

    private SocialData createUserData() {
        final SocialData userData = new SocialData();
        userData.setSocialType(Platform.DEBUG);
        // The config's avatarId serves as the user id that authenticate compares against.
        userData.setId(getConfig().avatarId);
        userData.setName(getConfig().appName);
        userData.setAvatarUrl(getConfig().avatarUrl);
        return userData;
    }


    @Override
    public void authenticate(SocialData data, final UserCallback emitter) {
        SocialUser user = createUserData();
        if (data == null || data.getId() == null || !data.getId().equals(user.getId())) {
            loginAsGuest(emitter);
            return;
        }
        ready = true;
        emitter.onResult(data);
    }

    @Override
    public void setSuspended(boolean suspended) {
        ready = false;
    }

    @Override
    public void loginAsGuest(final UserCallback emitter) {
        SocialData guest = createUserData();
        ready = true;
        emitter.onResult(guest);
    }
}
