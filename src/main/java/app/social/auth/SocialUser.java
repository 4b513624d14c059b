/*
 * Plain holder of a user's platform, id, name and avatar URL, all null until set; the setters
 * accept any value, including null. SocialData extends it, and the providers fill it through the
 * setters.
 */
package app.social.auth;

import app.billing.platform.Platform;

public class SocialUser {
    private Platform socialType;
    private String id;
    private String name;
    private String avatarUrl;

    public SocialUser() {
        this.socialType = null;
        this.id = null;
        this.name = null;
        this.avatarUrl = null;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Platform getSocialType() {
        return socialType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSocialType(Platform socialType) {
        this.socialType = socialType;
    }

    @Override
	public String toString() {
		// Quotes the string fields, so a null field prints as null inside the quotes.
		return "SocialUser{" +
				"socialType=" + socialType +
				", id='" + id + '\'' +
				", name='" + name + '\'' +
				", avatarUrl='" + avatarUrl + '\'' +
				'}';
	}
}
