/*
 * Mutable launch settings handed to the platform and its components; public fields are read and
 * written directly, with requestCode starting at -1.
 */
package mobi.briderix.sr.android.platform.v2;

import social.auth.SocialConfig;

public class LaunchConfig extends SocialConfig {

    public int requestCode = -1;
    public String pendingUrl = null;


    /** -- socialFields -- */
    public int appId = 78616012;
    public String vkPageUrl = "https://vk.com/vkgames";
    public String inviteAction = "INVITE";
    public String facebookPageUrl = "https://www.facebook.com/example.page/";
}
