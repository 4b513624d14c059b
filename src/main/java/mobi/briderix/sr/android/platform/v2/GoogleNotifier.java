/*
 * Google Play flavour of the notifier: the user id and name calls change Firebase topic
 * subscriptions, and the market intent opens this app's Play Store page.
 */
package mobi.briderix.sr.android.platform.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;

public class GoogleNotifier extends NotificationBase {

    public GoogleNotifier(Context appState) {
        super(appState);
    }

    @Override
    public void setUserId(String userId) {
        // Leaves the topic named by the id, while setUserName joins the topic named by the name.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(userId);
    }

    @Override
    public void setUserName(String userName) {
        FirebaseMessaging.getInstance().subscribeToTopic(userName);
    }

    @Override
    protected Intent createMarketIntent() {
        Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        // Null when the Play Store app is missing; trackEvent then keeps its default app intent.
        if (mIntent != null) {
            String pageUrl = getPackageName();
            mIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            try {
                mIntent.setData(Uri.parse("market://details?id=" + pageUrl));
            } catch (Exception e) {
                mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pageUrl));
            }
        }
        return mIntent;
    }
}
