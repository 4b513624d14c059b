/*
 * Shows a system notification for each incoming push while the app is not in the foreground. The
 * constructor registers the "common" channel on API 26+, which trackEvent posts to. trackEvent
 * picks the tap target, reports received and shown pushes to Analytics, and takes the notification
 * id and timeout from the push type; subclasses supply only the store intent.
 */
package mobi.briderix.sr.android.platform.v2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.StringUtils;
import app.EngineUpgradeView;
import app.EventSink;
import app.wallet.Analytics;
import app.kart.MessageType;

import java.util.Map;

import mobi.briderix.sr.android.AndroidApplication;

import org.code_prime.dr3d.android.R;

public abstract class NotificationBase implements EventSink {

    public NotificationBase(Context appState) {
        context = appState;
        // Registering an existing channel id again only updates it, so building a notifier per
        // push keeps a single channel.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanName = context.getResources().getString(R.string.app_name);
            // The user-visible name of the channel.
            CharSequence name = chanName;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("common", name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    protected abstract Intent createMarketIntent();

    protected Context context;

    @Override
    public void trackEvent(String androidChannelId, String androidChanneltitle, Map<String, String> map) {
        try {
            // In the foreground neither a notification nor either Analytics report is produced.
            if (isAppActive()) {
                return;
            }

            // Default tap target, kept only when a market push finds no store app.
            Intent intent = new Intent(context, AndroidApplication.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (map.containsKey("market")) {
                Intent market = createMarketIntent();
                if (market != null) {
                    intent = market;
                }
            } else {
                // Other pushes open the launcher activity; when the payload has "type", its push
                // fields are copied into extras for that activity.
                intent =  createLaunchIntent();
                if (map.containsKey("type")) {
                    String pushType = map.get("type");
                    String groupCount = map.get("groupCount");
                    String pushId = map.get("groupIndex");
                    // Payload is read by the launcher activity.
                    intent.putExtra("pushType", pushType);
                    intent.putExtra("pushGroupCount", groupCount);
                    intent.putExtra("pushGroupIndex", pushId);
                    // Generate unique id over milliseconds.
                    intent.putExtra("pushId", "" + System.currentTimeMillis());
                    // Reported as received before the allow check below, so suppressed pushes are
                    // counted too.
                    Analytics.onPushReceived(EngineUpgradeView.PushEvent.create(pushType, groupCount, pushId));
                }
            }

            // Only a payload whose "_push_type_allowed" is present and not "false" gets past here;
            // a missing key throws and ends in the catch.
            if (map.get("_push_type_allowed").equals("false")) return;

            // valueOf throws for an absent or unknown type, so such payloads show no notification.
            MessageType type = MessageType.valueOf(StringUtils.emptyIfNull(map.get("type")));
            int pushType = getNotificationId(type);
            long timeToFire = getDelayMillis(type);
            // ONE_SHOT lets the tap intent fire once; IMMUTABLE keeps the receiver from changing
            // it and is required on Android 12 and later.
            int pushFlags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent contentIntent = PendingIntent.getActivity(context, pushType, intent, pushFlags);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On API 26+ the "common" channel's settings take over from the priority, sound and
            // vibration set here.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "common")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                    .setTimeoutAfter(timeToFire)
                    .setContentText(androidChannelId)
                    .setContentTitle(androidChanneltitle)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{100, 200, 100, 200, 100, 200})
                    .setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already on screen replaces that notification.
            notificationManager.notify(pushType, builder.build());

            // The shown report is skipped when the user has blocked the app's notifications.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                // Report the shown push to analytics.
                if (map.containsKey("type")) {
                    Analytics.onPushShown(EngineUpgradeView.PushEvent.create(map.get("type"), map.get("groupCount"), map.get("groupIndex")));
                }
            }
        }catch (Exception e){
        }
    }

    protected boolean isAppActive() {
        AndroidApplication application = AndroidApplication.getInstance();
        if (application != null && application.isForeground()) {
            return true;
        }
        return false;
    }

    protected Intent createLaunchIntent() {
        Intent intent = new Intent(context, AndroidApplication.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Replaces the AndroidApplication component set above, so the launcher activity is
        // started; NEW_TASK lets it start from a non-activity context such as the messaging
        // service.
        intent.setClassName(context.getPackageName(), "mobi.briderix.sr.android.AndroidLauncher");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected int getNotificationId(MessageType pushType) {
        // TOURNAMENT_STARTED uses id 0, CUSTOM 1 and every other type 2, so at most one
        // notification per group stays visible.
        switch (pushType) {
            case TOURNAMENT_STARTED:
                return 0;
            case CUSTOM:
                return 1;
            default:
                return 2;
        }
    }

    protected String getPackageName() {
        return context.getPackageName();
    }

    protected int getDelayMillis(MessageType pushType) {
        // Timeout after which the notification is removed: 900000 ms for TOURNAMENT_STARTED,
        // 3600000 ms (one hour) for all others.
        switch (pushType) {
            case TOURNAMENT_STARTED:
                // 15 minutes.
                return 15 * 60 * 1000;
            default:
                return 1 * 60 * 60 * 1000;
        }
    }
}
