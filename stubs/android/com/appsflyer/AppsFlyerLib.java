// Stand-in for the AppsFlyer tracker (an ad service, not rebuilt here): each call is logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
		Log.i("AppsFlyer", "setAppsFlyerKey " + key);
	}

	public static void setCurrencyCode(String code) {
		Log.i("AppsFlyer", "setCurrencyCode " + code);
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "sendTracking");
	}

	public static void sendTrackingWithEvent(Context context, String event, String value) {
		Log.i("AppsFlyer", "sendTrackingWithEvent " + event + " " + value);
	}
}
