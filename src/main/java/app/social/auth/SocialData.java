/*
 * Social user plus login credentials: token, secret and clientId, which start null and have only
 * getters here. isValid needs a social type and an id; name and avatar may be null.
 */
package app.social.auth;

public class SocialData extends SocialUser {
    private String token;
    private String secret;
    private String clientId;

    public SocialData() {
        token = null;
        secret = null;
    }

    public boolean isValid() {
        if(getSocialType() == null) {
            return false;
        }
        if(getId() == null) {
            return false;
        }
        return true;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    @Override
	public String toString() {
		// Lists only the credential fields, not the inherited user fields.
		return "SocialData{" +
				"token='" + token + '\'' +
				", secret='" + secret + '\'' +
				", clientId='" + clientId + '\'' +
				'}';
	}
}
