/*
 * Handles mail attachments by type through a lazily created singleton. Holiday gift ids live in an
 * in-memory set that refresh fills from user preferences and handleAttachment extends and writes
 * back; web donate mails are parsed into a car profile and reported to analytics. init must run
 * before a web donate mail with tuning is handled, because that branch reads the app stored there.
 */
package app.ui.mail.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.GameApp;
import app.mail.Mail;
import app.shop.CarProfile;
import app.util2.MiscUtils;
import app.wallet.Analytics;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class MailAttachments {
    private static MailAttachments instance;
    private GameApp app;
    private FileHandle cacheDir;
    private Set<String> giftIds = new HashSet<String>();

    public static MailAttachments getInstance() {
        if (instance == null) {
            instance = new MailAttachments();
        }

        return instance;
    }

    public void handleAttachment(final Mail mail) {
        switch (mail.getType()) {
        case ATTACHMENT_HOLIDAY_GIFT:
            if (mail.getData() == null) {
                break;
            }
            // The whole set is written back, so refresh must run first; otherwise stored ids not
            // yet loaded are replaced. Example: stored "a,b", no refresh, gift "c" arrives, and
            // only "c" is saved.
            giftIds.add(new String(mail.getData(), StandardCharsets.UTF_8));
            GameApp.getInstance().getUserPreferences().putString("holidayGifts", MiscUtils.join(giftIds, ","));
            GameApp.getInstance().getUserPreferences().flush();

            break;

        case ATTACHMENT_WEB_DONATE:
            if (mail.getData() == null) {
                break;
            }
            
            // A null from fromBytes ends the case without logging anything.
            final CarProfile carProfile = CarProfile.fromBytes(mail.getData());
            if (carProfile == null) {
                break;
            }
            
            Analytics.logEvent(carProfile.getCarId(), carProfile.getCarId(), 1, carProfile.getRating(), "RUB", carProfile.getName());
            if (carProfile.getTuning() != null) {
                Analytics.onPremiumShown(this.app.getUser(), carProfile.getTuning(), carProfile.getSecondaryModifier());
            }
            GameApp.getInstance().setAppRatingShown(true);
            
            break;

        default:
            break;
        }
    }

    public void release() {
        this.onRelease();
    }

    /**
     * Reloads the gift ids stored for the current user, so the next gift is added to them.
     */
    public void refresh() {
        giftIds.clear();
        giftIds.addAll(MiscUtils.splitTrimmed(GameApp.getInstance().getUserPreferences().getString("holidayGifts", ""), ","));
    }
    
    /**
     * Creates the local cache directory when absent and returns this so it can chain after
     * getInstance().
     */
    public MailAttachments init(final GameApp app) {
        this.app = app;
        this.cacheDir = Gdx.files.local("cache");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        
        return this;
    }
    
    private void onRelease() {
    }

}
