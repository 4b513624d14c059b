/*
 * Binds the error type to SocialException and hands the wrapped handler to MainThreadHandler
 * unchanged.
 */
package social.auth;

import app.game.core.MainThreadHandler;
import app.game.core.ResultHandler;

public class GenericCallback<R> extends MainThreadHandler<R, SocialException> {

    public GenericCallback(ResultHandler<R, SocialException> handler) {
        super(handler);
    }

}
