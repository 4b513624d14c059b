/*
 * Contract for a settings backend with readiness, clearing, support checks, string encode and
 * decode, and list sanitizing.
 */
package app.social.settings;

import java.util.List;

public interface SocialSettings {

    void setVerbose(boolean verbose);

    boolean isReady();

    void clear();

    boolean isSupported();

    String encode(String data);

    String decode(String data);

    List<String> sanitize(List<String> data);
}
