/*
 * Tests the SDK login flow through the game's MainActivity. login starts the SolmeraSDK activity,
 * Host.signIn fills in and submits its dialog, and the server's reply decides the outcome. The
 * tests check success, the server's error message, an empty field, and the user-center link built
 * from the token.
 */
package com.solmera.qfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = Host.launch();
	}

	@Test
	public void loginSendsIdAndTokenToUnityAndCloses() throws Exception {
		SolmeraSDK sdk = Host.login(main, "official", "123456");
		// The server gives the "official" account the uid 10002.
		assertEquals("10002", MainActivity.solmeraId);
		assertEquals("10002," + MainActivity.solmeraToken, Host.unity("OnSdkLoginSuccess"));
		// The SDK activity closes on success; on failure it stays open, as the next test checks.
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() throws Exception {
		SolmeraSDK sdk = Host.login(main, "official", "654321");
		assertNull(MainActivity.solmeraId);
		// The toast shows the "msg" string from the server's failure reply.
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void emptyFieldSendsNothing() {
		main.login();
		Robolectric.buildActivity(SolmeraSDK.class, shadowOf(main).getNextStartedActivity()).setup();
		Host.signIn("official", "");
		assertEquals(main.getString(R.string.com_solmera_fbsdk_input_empty_text),
				ShadowToast.getTextOfLatestToast());
		// With an empty field the latest dialog is still the login dialog, not a progress dialog,
		// so no request was made.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void gameCenterOpensTheUserCenterWithTheToken() throws Exception {
		Host.login(main, "custom", "123456");
		main.enterGameCenter();
		SolmeraSDK sdk = Robolectric.buildActivity(SolmeraSDK.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// enterGameCenter starts the SDK activity, which in turn starts the VIEW intent for the
		// user center.
		Intent view = shadowOf(sdk).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(main.getString(R.string.com_solmera_fbsdk_server_url)
				+ "/m/mapp/userCenter?token=" + MainActivity.solmeraToken, view.getDataString());
	}
}
