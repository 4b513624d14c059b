/*
 * Hosts the libGDX game in an Android activity. onCreate diverts to DeadEndActivity when the
 * application instance is missing. Otherwise it makes the window fullscreen, records any
 * invitation key and new push launch, configures the GL surface, attaches the shared
 * AndroidGamePlatform and starts GameApp. Activity results and permission results are passed on to
 * that platform. Resume and pause keep the application's foreground flag in step and register or
 * unregister the orientation sensor, whose events only prompt a check for a display rotation
 * change.
 */
package mobi.briderix.sr.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.BuildConfig;
import app.EngineUpgradeView;
import app.GameApp;
import app.ShaderConfig;
import app.util.StringUtils;
import app.util2.Logger;
import app.wallet.Analytics;

import mobi.briderix.sr.android.platform.v2.AndroidGamePlatform;
import mobi.briderix.sr.android.platform.v2.GoogleNotifier;

public class AndroidLauncher extends com.badlogic.gdx.backends.android.AndroidApplication implements SensorEventListener {
    /**
     * Taken from AndroidApplication in onCreate and disposed and cleared in onDestroy. It stays
     * null on the dead-end path, which the null checks cover.
     */
    private AndroidGamePlatform game;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Starts at 0, so the first sensor event in any non-zero rotation already reports a change.
     */
    private int lastRotation;

    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (game != null) {
            game.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Deduplicates push launches by pushId. For example, with "p1" stored and an intent carrying
     * "p2", the launch is recorded and reported, and "p2" is stored. If the same intent is
     * delivered again, "p2" equals the stored value and nothing happens. Missing group extras
     * default to count "1" and index "0".
     */
    private void handlePushIntent(AndroidApplication androidApplication) {
        String pushIdPrev = androidApplication.getPreferences() != null ? androidApplication.getPreferences().getString("pushId", "") : "";
        if (getIntent().getExtras() != null) {
            String pushIdNew = getIntent().getExtras().getString("pushId", "");
            if (!StringUtils.isNullOrEmpty(pushIdNew) && !pushIdPrev.equals(pushIdNew)) {
                String type = getIntent().getExtras().getString("pushType", "");
                String groupCount = getIntent().getExtras().getString("pushGroupCount", "1");
                String groupIndex = getIntent().getExtras().getString("pushGroupIndex", "0");
                EngineUpgradeView.setPushLaunch(type, groupCount, groupIndex);

                // Reported only when EngineUpgradeView holds a push launch after it has been set.
                if (EngineUpgradeView.getPushLaunch() != null) {
                    Analytics.onEnterPush(EngineUpgradeView.getPushLaunch());
                }

                if (androidApplication.getPreferences() != null) {
                    androidApplication.getPreferences().edit().putString("pushId", pushIdNew).apply();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is counted as a rating-prompt result. super then passes every result
        // on, including to the listener added in onCreate.
        if (requestCode == 1001) {
            Analytics.onMarketRatingPrompt();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logger flags are set first, before any other setup can log.
        Logger.setConfig(BuildConfig.defaultFlags);

        AndroidApplication androidApplication = AndroidApplication.getInstance();
        // Finishing inside onCreate goes straight to onDestroy without a resume or pause, and
        // onDestroy's null checks handle the fields that were never set.
        if (androidApplication == null) {
            Intent deadIntent = new Intent();
            deadIntent.setClassName(getPackageName(), DeadEndActivity.class.getName());
            startActivity(deadIntent);
            finish();
            return;
        }

        androidApplication.setForeground(true);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The force-not-fullscreen flag is cleared so it cannot override the fullscreen flag just
        // set.
        window.clearFlags((WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));

        String key = getIntent().getStringExtra("key");
        // Only keys beginning with "INVITED_BY" count as invitations, and the whole key is stored.
        if (key != null && key.startsWith("INVITED_BY")) {
            EngineUpgradeView.setPendingInvitation(key);
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // The shader globals are set before the config because useGL30 is derived from glVersion,
        // so with GL20 here useGL30 is false.
        ShaderConfig.shaderVersion = ShaderConfig.ShaderVersion.V100;
        ShaderConfig.glVersion = ShaderConfig.GlVersion2.GL20;

        // Requests an RGB565 colour buffer with no alpha, a 4-bit depth buffer and no
        // multisampling.
        config.r = 5;
        config.g = 6;
        config.b = 5;
        config.a = 0;
        config.depth = 4;
        config.numSamples = 0;

        config.useImmersiveMode = true;
        config.useAccelerometer = true;
        config.useCompass = false;
        config.useGyroscope = true;
        config.useGL30 = ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL30;
        config.maxSimultaneousSounds = 32;

        // Attached before GameApp is built, so the game receives a platform that is already bound
        // to this activity.
        androidApplication.getGameManager().attachActivity(this);
        this.game = androidApplication.getGameManager();

        GameApp application = new GameApp(game);
        application.setEventSink(new GoogleNotifier(this));

        // The lambda runs on each activity result that libGDX dispatches and forwards it to the
        // platform while game is set.
        addAndroidEventListener((requestCode, resultCode, data) -> forwardActivityResult(requestCode, resultCode, data));

        // Handled before initialize starts the game, so any push launch is recorded first.
        handlePushIntent(androidApplication);

        initialize(application, config);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is only a trigger for the rotation check. It is registered in
        // onResume and unregistered in onPause.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed after super.onDestroy, and then cleared so the platform is not disposed a
        // second time.
        if (game != null) {
            game.dispose();
            game = null;
        }

        AndroidApplication androidApplication = AndroidApplication.getInstance();
        if (androidApplication != null) {
            androidApplication.setForeground(false);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no sensor callbacks arrive while paused.
        sensorManager.unregisterListener(this);
        super.onPause();
        AndroidApplication androidApplication = AndroidApplication.getInstance();
        if (androidApplication != null) {
            androidApplication.setForeground(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded after super, so the platform receives the results once the base class has
        // processed them.
        game.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, pairing with the unregister in onPause.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        AndroidApplication androidApplication = AndroidApplication.getInstance();
        if (androidApplication != null) {
            androidApplication.setForeground(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events are only used to notice display rotation changes
        int newRotation = getWindowManager().getDefaultDisplay().getRotation();
        // Only a change from the last seen rotation is forwarded, so the frequent sensor events do
        // not flood the render thread.
        if (newRotation != lastRotation) {
            lastRotation = newRotation;
            // The screen lives on the render thread.
            postRunnable(() -> GameApp.getInstance().getScreen().onRotationChanged());
        }
    }
}
