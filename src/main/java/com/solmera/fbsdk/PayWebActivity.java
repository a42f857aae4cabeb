/*
 * Opens a web pay page in a full-screen WebView and reports how it ends to the static callback.
 * onCreate builds the page address from the "payurl" extra by appending the current pay arguments
 * and the logged-in token as query parameters. The WebViewClient watches each page start, and once
 * the address reaches the success or failure path it calls the callback and closes the activity.
 */
package com.solmera.fbsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmera.fbsdk.inters.PayCallbackInterface;
import com.solmera.fbsdk.utils.LoginUtils;
import com.solmera.fbsdk.utils.PayUtils;

import java.util.Map;

/**
 * 网页支付: opens the "payurl" extra with the pay arguments and the token. The page ends at the
 * SDK server's success or failure address.
 */
public class PayWebActivity extends Activity {

	/**
	 * Must be set before the activity starts, because the page-start handler calls it directly.
	 */
	public static PayCallbackInterface mPayCallbackInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The match is on a substring, so the host and any query string do not matter, and
				// it fires when the page starts loading.
				if (url.contains("/m/mapp/paySuccess")) {
					mPayCallbackInterface.onPaySuccess();
					finish();
				} else if (url.contains("/m/mapp/payFail")) {
					mPayCallbackInterface.onPayFailure();
					finish();
				}
			}
		});
		Uri.Builder builder = Uri.parse(getIntent().getStringExtra("payurl")).buildUpon();
		// Gson leaves null fields out of the tree by default, so an argument that was never set
		// adds no parameter.
		for (Map.Entry<String, JsonElement> e : new Gson()
				.toJsonTree(PayUtils.getInstance().getArgs()).getAsJsonObject().entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue().getAsString());
		}
		builder.appendQueryParameter("token", LoginUtils.getInstance().currToken);
		webView.loadUrl(builder.build().toString());
	}
}
