/*
 * Tests both pay routes. An official account goes straight to SDKPayActivity, which fetches
 * packages and buys through PlayBilling, whose setPaid flag decides the outcome. A custom account
 * first gets a channel dialog, whose entries open either the native package screen or
 * PayWebActivity. Outcomes are read from log lines, because the pay callbacks only log when debug
 * is set.
 */
package com.solmera.qfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.solmera.fbsdk.PayWebActivity;
import com.solmera.fbsdk.SDKPayActivity;
import com.solmera.fbsdk.bean.PayChannelInfo;
import com.solmera.fbsdk.utils.PayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkPayTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = Host.launch();
		// The pay callbacks only log, through logInfo.
		AbstractUnityActivity.debug = true;
	}

	@After
	public void tearDown() {
		// Resets the static flags so that other tests start without debug logging and with
		// purchases unpaid.
		AbstractUnityActivity.debug = false;
		PlayBilling.setPaid(false);
	}

	// solmeraPay as the game calls it; the custom pay dialog, once the server's channels are in.
	private Dialog payChannelDialog() throws Exception {
		// With these arguments the web test expects openuid 1|7, which is URL-encoded as 1%7C7.
		main.solmeraPay(1, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The server offers two channels, so a count of 2 means the reply has been handled.
		Host.waitFor(() -> list(ShadowDialog.getLatestDialog()).getCount() == 2);
		return ShadowDialog.getLatestDialog();
	}

	private static ListView list(Dialog dialog) {
		return dialog.findViewById(R.id.paychannel_listview);
	}

	private static ListView list(Activity activity) {
		// Both pay activities set a single view as their content, so child 0 is that view.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private <T extends Activity> T next(Class<T> type) {
		// Checks the started class before building it, so a wrong route fails here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void officialPayBuysTheServersPackagesThroughGooglePlay() throws Exception {
		Host.login(main, "official", "123456");
		main.pay(1, 7, 0, 10, "role");
		shadowOf(Looper.getMainLooper()).idle();
		SDKPayActivity unpaid = next(SDKPayActivity.class);
		Host.waitFor(() -> list(unpaid).getCount() == 2);
		// PlayBilling is unpaid by default, so the first purchase logs a failure and closes the
		// screen.
		shadowOf(list(unpaid)).performItemClick(0);
		assertTrue(Host.logged("kom", "支付失败"));
		assertTrue(unpaid.isFinishing());

		PlayBilling.setPaid(true);
		main.solmeraPay(1, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SDKPayActivity paid = next(SDKPayActivity.class);
		Host.waitFor(() -> list(paid).getCount() == 2);
		// The second package's amount reaches the trackers as a purchase of 10.
		shadowOf(list(paid)).performItemClick(1);
		assertTrue(Host.logged("MobileAppTracker", "measureAction purchase 10.0"));
		assertTrue(Host.logged("AppsFlyer", "sendTrackingWithEvent purchase 10"));
		assertTrue(paid.isFinishing());
	}

	@Test
	public void customPayOpensEachChannelsScreen() throws Exception {
		Host.login(main, "custom", "123456");
		Dialog dialog = payChannelDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.user_name_tv)).getText().toString()
				.contains("10001"));
		shadowOf(list(dialog)).performItemClick(0);
		// Picking a channel closes the dialog before the next screen starts.
		assertFalse(dialog.isShowing());
		SDKPayActivity packages = next(SDKPayActivity.class);
		PayChannelInfo channel = (PayChannelInfo) packages.getIntent().getSerializableExtra("taocan");
		// The package count matches the channel passed in the intent, so this screen did not fetch
		// from the server.
		assertEquals(channel.taocan.size(), list(packages).getCount());

		shadowOf(list(payChannelDialog())).performItemClick(1);
		PayWebActivity web = next(PayWebActivity.class);
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The query parameters follow the payurl extra directly after "?".
		assertTrue(url, url.startsWith(web.getIntent().getStringExtra("payurl") + "?"));
		assertTrue(url, url.contains("uid=10001") && url.contains("openuid=1%7C7")
				&& url.contains("token=" + MainActivity.solmeraToken));
		String server = main.getString(R.string.com_solmera_fbsdk_server_url);
		// Calling onPageStarted directly stands for the page reaching the failure address; no page
		// is loaded.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, server + "/m/mapp/payFail", null);
		assertTrue(Host.logged("kom", "支付失败"));
		assertTrue(web.isFinishing());

		shadowOf(list(payChannelDialog())).performItemClick(1);
		PayWebActivity web2 = next(PayWebActivity.class);
		WebView webView2 = (WebView) ((ViewGroup) web2.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(webView2).getWebViewClient().onPageStarted(webView2, server + "/m/mapp/paySuccess", null);
		// The web route reports success through the callback's version that takes no arguments,
		// which logs "平台 支付成功".
		assertTrue(Host.logged("kom", "平台 支付成功"));
	}

	@Test
	public void payBeforeLoginDoesNothing() {
		// A null solmeraId stands for being logged out, so pay starts no screen and shows no
		// dialog.
		MainActivity.solmeraId = null;
		main.solmeraPay(1, 7, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void descDismissesTheDialogs() throws Exception {
		Host.login(main, "custom", "123456");
		Dialog dialog = payChannelDialog();
		PayUtils.getInstance().desc();
		assertFalse(dialog.isShowing());

		// desc() before the channels arrive: their reply still closes its loading dialog.
		shadowOf(Looper.getMainLooper()).idle();
		main.solmeraPay(1, 7, 0);
		// Runs only the pay start, so the loading dialog is showing while the channel reply is
		// still pending.
		shadowOf(Looper.getMainLooper()).runOneTask();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The second-to-last shown dialog is checked to be the loading dialog, and to be showing.
		Dialog loading = shown.get(shown.size() - 2);
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		PayUtils.getInstance().desc();
		// desc() does not stop the pending reply, and handling that reply still closes the loading
		// dialog.
		Host.waitFor(() -> !loading.isShowing());
	}
}
