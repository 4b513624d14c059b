package app.social.auth;

import app.billing.platform.Platform;

/**
 * Creates SocialUser entries that carry only a platform and an id.
 */
public class SocialUserFactory {

    public static SocialUser create(Platform socialType, String id) {
        final SocialUser user = new SocialUser();
        user.setSocialType(socialType);
        user.setId(id);
        return user;
    }
}
