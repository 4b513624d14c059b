/*
 * Single shared stateless SocialUser, used as the default user in SocialConfig.
 */
package social.auth;

public final class NullUser implements SocialUser {
    public static final NullUser INSTANCE = new NullUser();

    private NullUser() {
    }
}
