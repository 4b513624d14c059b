/*
 * Mutable settings for the social service, with defaults filled in at construction.
 */
package social.auth;

public class SocialConfig {
    public boolean debugMode;
    public String avatarId = "1";
    public String avatarUrl;
    public String appName = "Debugman";
    public SocialUser user;

    public SocialConfig() {
        this.debugMode = false;
        // Field initializers have already run, so this uses the default avatarId; changing
        // avatarId later leaves avatarUrl unchanged.
        this.avatarUrl = "https://robohash.org/" + avatarId;

        this.user = NullUser.INSTANCE;
    }
}
