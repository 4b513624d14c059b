/*
 * Contract for a login backend: authenticate given user data, log in as guest, suspend, and report
 * its platform.
 */
package app.social.auth;

import social.auth.UserCallback;
import app.billing.platform.Platform;

public interface SocialProvider {

    Platform getSocialType();

    void authenticate(SocialData defaultUser, UserCallback callback);

    void loginAsGuest(UserCallback callback);

    void setSuspended(boolean used);
}
