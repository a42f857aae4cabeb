/*
 * Robolectric tests of MainActivity as the game host. Each test launches it through Host with the
 * server running, then checks what reached Unity (through Host.unity), the trackers' logs, the
 * stored preferences, the dialogs and the toasts. Statistics steps are stored under a key made of
 * version and channel. Host.waitFor lets replies from worker threads reach the main looper.
 */
package com.solmera.qfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.solmera.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		activity = Host.launch();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	// The step stored for version 1.0.0 (the manifest) and channel 5 (assets/channel.txt).
	private int storedStep() {
		// -1 means no step has been stored yet for this version and channel.
		return prefs.getInt("1.0.0,5", -1);
	}

	@Test
	public void startShowsUnityStartsTrackersAndReportsStepZero() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(Host.logged("PartyTrack", "start"));
		assertTrue(Host.logged("MobileAppTracker", "setAndroidId"));
		assertTrue(Host.logged("Tapjoy", "requestTapjoyConnect"));
		assertTrue(Host.logged("AppsFlyer", "sendTracking"));
		assertTrue(Host.logged("MobileAppTracker", "measureSession"));
		assertTrue(Host.logged("Facebook", "activateApp " + activity.getString(R.string.app_id)));
		// Step 0 is sent at launch and stored only once the server's reply is handled.
		Host.waitFor(() -> storedStep() == 0);
	}

	@Test
	public void statisticsStepIsSentWhenHigherAndStoredOnlyOnSuccess() throws Exception {
		Host.waitFor(() -> storedStep() == 0);
		activity.sendStatisticsInfo(2);
		Host.waitFor(() -> storedStep() == 2);

		activity.sendStatisticsInfo(1);
		// An idle main looper right after the call shows that nothing was posted for step 1, which
		// is below the stored 2.
		assertTrue("a lower step is not sent", shadowOf(Looper.getMainLooper()).isIdle());

		// With the server stopped, the POST for step 3 fails; finally starts a new server so the
		// retry and later tests can reach it.
		Host.server.stop();
		try {
			activity.sendStatisticsInfo(3);
			// Runs the queued send task, which starts the request.
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Until the failed reply is queued, then its handling.
			for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(20);
			}
			assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
			shadowOf(Looper.getMainLooper()).idle();
			// The failed reply leaves the stored step at 2.
			assertEquals(2, storedStep());
		} finally {
			Host.server = new StubServer();
		}
		// Step 3 is sent again because it is still higher than the stored 2, and this time it
		// succeeds.
		activity.sendStatisticsInfo(3);
		Host.waitFor(() -> storedStep() == 3);
	}

	@Test
	public void clientChannelIsTheAssetsFirstLine() {
		activity.UnityReadClientChannel();
		// The channel "5" comes from the first line of assets/channel.txt.
		assertEquals("5", Host.unity("OnSdkGetLoginType"));
	}

	@Test
	public void phoneInfoIsModelMemoryReleaseMac() {
		// Phone info reads no phone identifiers, so it needs no phone permission.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		activity.getPhoneInfo();
		// The expected four comma-separated fields are model, memory ending in "B", release and
		// MAC.
		String[] info = Host.unity("OnResponseGetPhoneInfo").split(",");
		assertEquals(4, info.length);
		assertEquals(Build.MODEL, info[0]);
		assertTrue(info[1].endsWith("B"));
		assertEquals(Build.VERSION.RELEASE, info[2]);
		assertFalse(info[3].isEmpty());
	}

	@Test
	public void languageIsTwOnlyForZhTw() {
		// The default locale is restored in finally so that other tests see the original.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TAIWAN);
			activity.getDeviceLanguageCode();
			assertEquals("tw", Host.unity("OnGetDeviceLanguageCodeComplete"));
			// Only zh-TW maps to "tw"; zh-CN falls back to "en" just like en-US.
			Locale.setDefault(Locale.CHINA);
			activity.getDeviceLanguageCode();
			assertEquals("en", Host.unity("OnGetDeviceLanguageCodeComplete"));
			Locale.setDefault(Locale.US);
			activity.getDeviceLanguageCode();
			assertEquals("en", Host.unity("OnGetDeviceLanguageCodeComplete"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void loadingAndToastsFromAnotherThread() throws Exception {
		// Both calls are made off the main thread, and their effects appear only after the main
		// looper idles.
		Thread thread = new Thread(() -> {
			activity.showLoadingHd("載入中");
			activity.toastMessageHd("hello");
		});
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		activity.hideLoading();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineShowsTheSettingsDialog() {
		assertTrue(activity.checkNetwork());
		// A null active network makes checkNetwork return false and show the alert dialog.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(activity.checkNetwork());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void logoutEndsTheProcess() {
		activity.logout();
		// ShadowProcess records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
