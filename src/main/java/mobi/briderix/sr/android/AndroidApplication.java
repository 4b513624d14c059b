/*
 * Sets up process-wide state when the app process starts and keeps a static reference to itself
 * that the activities and push handling read through getInstance. onCreate installs Play Games,
 * wires the analytics sink and Google Analytics breadcrumbs, and starts a Flurry remote-config
 * fetch. It then builds the single AndroidGamePlatform that AndroidLauncher attaches to. The
 * activities set the foreground flag as they start, resume, pause and end, and the class exposes
 * the "SRGame" preferences used by the launcher and PushHandler.
 */
package mobi.briderix.sr.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.PlayGamesSdk;

import app.BuildConfig;
import app.net.patch.Grade;
import app.wallet.Analytics;

import mobi.briderix.sr.android.analytics.AnalyticsLogger;
import mobi.briderix.sr.android.analytics.GoogleAnalyticsTracker;
import mobi.briderix.sr.android.platform.v2.AndroidGamePlatform;
import mobi.briderix.sr.android.platform.v2.LaunchConfig;

import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class AndroidApplication extends MultiDexApplication {
	/**
	 * Assigned at the very start of onCreate and null before that, which AndroidLauncher tests to
	 * decide whether to divert to DeadEndActivity.
	 */
	private static AndroidApplication instance;

	private AndroidGamePlatform gameManager;
	private boolean foreground;

	/**
	 * The listener is registered before fetchConfig, so the callbacks for this fetch reach it. A
	 * successful fetch activates the config, and activation copies remote values into static
	 * BuildConfig fields. A fetch error or no-change result leaves BuildConfig untouched.
	 */
	private void fetchRemoteConfig() {
		final FlurryConfig flurryInstance = FlurryConfig.getInstance();
		flurryInstance.registerListener(new FlurryConfigListener() {
			@Override
			public void onFetchError(boolean b) {
			}

			@Override
			public void onActivateComplete(boolean b) {
				// With no "group" key the value is "A". If the string names no Grade constant,
				// valueOf throws before nativeHooksEnabled is set, so neither field changes and
				// the bad group name is reported.
				final String flurryGroup = flurryInstance.getString("group", "A");
				try {
					BuildConfig.platform = Grade.valueOf(flurryGroup);
					BuildConfig.nativeHooksEnabled = flurryInstance.getBoolean("online", false);
				} catch (Throwable e) {
					Analytics.onTestGroupError(flurryGroup);
				}
			}

			@Override
			public void onFetchNoChange() {
			}

			@Override
			public void onFetchSuccess() {
				flurryInstance.activateConfig();
			}
		});
		System.out.println("FETCH FLURRY: start");
		flurryInstance.fetchConfig();
	}

	public static AndroidApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so classes from secondary dex files can load before
		// onCreate runs.
		MultiDex.install(this);
	}

	public AndroidGamePlatform getGameManager() {
		return gameManager;
	}

	public SharedPreferences getPreferences() {
		// Every call asks the framework for the same private "SRGame" file, so writes from the
		// launcher and PushHandler are visible here.
		return getSharedPreferences("SRGame", Context.MODE_PRIVATE);
	}

	public boolean isForeground() {
		return foreground;
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();

		PlayGamesSdk.initialize(this);

		// The sink is in place before the remote fetch starts, because the activation callback may
		// report through Analytics.
		Analytics.setEventSink(new AnalyticsLogger(this));

		fetchRemoteConfig();

		Tracker googleTracker = GoogleAnalytics.getInstance(this).newTracker(0);
		googleTracker.enableExceptionReporting(true);
		Analytics.setBreadcrumbs(new GoogleAnalyticsTracker(googleTracker));

		// Enabled only after both the event sink and the breadcrumbs tracker are installed.
		Analytics.setEnabled(true);

		LaunchConfig launchConfig = new LaunchConfig();
		launchConfig.debugMode = false;
		launchConfig.avatarId = BuildConfig.getPendingToken();
		launchConfig.appName = BuildConfig.defaultName;
		launchConfig.requestCode = 0;
		launchConfig.pendingUrl = "https://vk.com/example";
		launchConfig.appId = 0;
		launchConfig.vkPageUrl = "http://google.com";

		// Created last, from the filled LaunchConfig. AndroidLauncher attaches its activity to
		// this instance instead of creating its own.
		gameManager = new AndroidGamePlatform(this, launchConfig);
	}
}
