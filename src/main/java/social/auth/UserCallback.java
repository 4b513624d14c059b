/*
 * Fixes GenericCallback to SocialData results, the form login providers receive from
 * BaseSocialService.
 */
package social.auth;

import app.game.core.ResultHandler;
import app.social.auth.SocialData;

public class UserCallback extends GenericCallback<SocialData> {
    public UserCallback(ResultHandler<SocialData, SocialException> handler) {
        super(handler);
    }
}
