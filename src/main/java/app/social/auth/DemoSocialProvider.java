/*
 * Demo provider that gives each installation one lasting guest identity. loginAsGuest reads the id
 * from preferences, or creates and flushes a new one made of the current millis, an underscore and
 * a random UUID. It then builds a user whose name is a localized word plus a number taken from
 * that id. Both calls go through beginAction and finishWith, so a call made while another is
 * pending gets an error instead.
 */
package app.social.auth;

import com.badlogic.gdx.Preferences;

import app.GameApp;
import app.GameAssets;
import social.auth.SocialConfig;
import social.auth.UserCallback;
import app.billing.platform.Platform;

import java.util.UUID;

public class DemoSocialProvider extends BaseSocialProvider {

    public DemoSocialProvider(SocialConfig config) {
        super(Platform.DEMO, config);
    }

    private String getOrCreateDemoId() {
        Preferences prefs = GameApp.getInstance().getPreferences();
        String demoId = prefs.getString("demoId", "");
        if (!demoId.equals("")) {
            return demoId;
        }

        demoId = org.joda.time.DateTimeUtils.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        prefs.putString("demoId", demoId);
        prefs.flush();
        return demoId;
    }

    private String buildDemoName(String demoId) {
        String suffix = "0000";
        try {
            String earlyNum = demoId.substring(0, demoId.indexOf("_"));
            // E.g. an id starting 123456789_ gives suffix 6789, and 1000042 gives 42, not padded
            // to four digits. An id without an underscore makes substring throw and keeps the
            // default.
            suffix = String.valueOf(Long.parseLong(earlyNum) % 10000L);
        } catch (Exception e) {
            // Doesn't matter, use 0000
        }
        return GameAssets.getInstance().getString("L_DEMO_WORD") + suffix;
    }

    private SocialData createDemoUser(String demoId) {
        final SocialData userData = new SocialData();
        userData.setSocialType(Platform.DEMO);
        userData.setId(demoId);
        userData.setName(buildDemoName(demoId));
        userData.setAvatarUrl(getConfig().avatarUrl);
        return userData;
    }

    @Override
    public void authenticate(SocialData data, final UserCallback handler) {
        if (!beginAction(handler)) {
            return;
        }
        // The supplied data is passed back unchanged, null included.
        finishWith(data);
    }

    @Override
    public void setSuspended(boolean suspended) {
        // does nothing
    }

    @Override
    public void loginAsGuest(final UserCallback handler) {
        if (!beginAction(handler)) {
            return;
        }
        finishWith(createDemoUser(getOrCreateDemoId()));
    }
}
