package social.auth;

/**
 * Marker interface for user objects, see {@link SocialConfig#user}.
 */
public interface SocialUser {
}
