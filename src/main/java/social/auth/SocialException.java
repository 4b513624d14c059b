/*
 * Checked exception carrying a SocialError code, with or without a detail message; getCode returns
 * it, possibly null.
 */
package social.auth;

public class SocialException extends Exception {

    private final SocialError code;

    public SocialException(SocialError code) {
        this.code = code;
    }

    public SocialError getCode() {
        return code;
    }

    public SocialException(SocialError code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }
}
