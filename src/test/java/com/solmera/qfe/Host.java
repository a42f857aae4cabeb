package com.solmera.qfe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.solmera.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the launcher: the stand-in server, what Robolectric lacks at
 * start (the phone permission, the package's signature), and letting replies arrive.
 */
class Host {

	static StubServer server;

	static MainActivity launch() throws Exception {
		if (server == null) {
			server = new StubServer();
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[] { new Signature("0102") };
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Runs the main looper until done holds, while the worker threads' replies come in.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	// The last message that Unity's InitPanel got through method, or null.
	static String unity(String method) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("InitPanel." + method + ": ")) {
				found = item.msg.substring(method.length() + 12);
			}
		}
		return found;
	}

	static boolean logged(String tag, String text) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		for (ShadowLog.LogItem item : items) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	// Types into the SDK's login dialog and presses its login button.
	static void signIn(String account, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.account_et)).setText(account);
		((EditText) dialog.findViewById(R.id.password_et)).setText(password);
		dialog.findViewById(R.id.login_btn).performClick();
	}

	// login() as the game calls it, signed in with the account; returns the SDK's activity.
	static SolmeraSDK login(MainActivity main, String account, String password) throws Exception {
		MainActivity.solmeraId = null;
		main.login();
		SolmeraSDK sdk = Robolectric.buildActivity(SolmeraSDK.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		signIn(account, password);
		waitFor(() -> MainActivity.solmeraId != null || ShadowToast.getLatestToast() != null);
		return sdk;
	}
}
