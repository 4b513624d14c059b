/*
 * Checks for a newer app version through the Play Core update manager and reports back through a
 * callback. handle stores the callback and asks the manager for update info. When the request
 * fails, no update is found or the flow cannot start, the callback runs from the listener.
 * Otherwise the update flow starts with request code 10003, and the Activity must pass its result
 * for that flow to onActivityResult, which runs the stored callback.
 */
package mobi.briderix.sr.android.platform.v2.update;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import core.common.update.UpdateChecker;
import app.util.Callbacks;
import core.base.platform.ActivityResultListener;
import app.util2.Logger;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;

public class AppUpdateChecker implements UpdateChecker, ActivityResultListener {

    private static final String LOG_TAG = "c";

    private AppUpdateManager updateManager;
    private Callbacks.Action2 callback;
    private Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
        updateManager = AppUpdateManagerFactory.create(activity);
    }

    @Override
    public int getVersionCode() {
        // Fixed version code, used here only in the debug log next to the version the store
        // offers.
        return 48;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10003 is the request code given to updateManager.startUpdateFlowForResult below, so this is the return from
        // that flow. The callback runs whatever the resultCode is.
        if (requestCode == 10003) {
            // Without a stored callback the result is not claimed and false is returned. The
            // callback is not cleared after running, so a second result with this code runs it
            // again.
            if (this.callback != null) {
                this.callback.run();
                return true;
            }
        }

        return false;
    }

    @Override
    public void handle(Callbacks.Action2 callback) {
        this.callback = callback;

        // The constructor already creates the manager; this only recreates it if it is null.
        if (updateManager == null) {
            updateManager = AppUpdateManagerFactory.create(activity);
        }

        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
        // These listeners capture the callback passed to this call rather than the field, so a
        // later handle call does not redirect them.
        appUpdateInfoTask.addOnFailureListener(device -> {
            callback.run();
        });
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // 2 and 3: an update is available or one is already in progress
            if (appUpdateInfo.updateAvailability() == 2
                    || appUpdateInfo.updateAvailability() == 3) {
                Logger.debug2(LOG_TAG, "New App Version "+appUpdateInfo.availableVersionCode()+" is available! Current version code " + getVersionCode());
                try {
                    // Starts the flow with update type 1 on the stored Activity; its outcome comes
                    // back through onActivityResult with request code 10003.
                    updateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 10003);
                } catch (IntentSender.SendIntentException e) {
                    callback.run();
                    e.printStackTrace();
                }
            } else {
                callback.run();
            }
        });
    }
}
