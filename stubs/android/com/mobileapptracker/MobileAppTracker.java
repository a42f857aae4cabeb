// Stand-in for the MobileAppTracker (HasOffers) tracker (an ad service, not rebuilt here): each
// call is logged.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Every method here only writes to the Android log, whereas the real MobileAppTracker reports
 * sessions and actions to its servers.
 */
public class MobileAppTracker {

	private static MobileAppTracker instance;

	public static void init(Context context, String advertiserId, String conversionKey) {
		Log.i("MobileAppTracker", "init " + advertiserId);
		instance = new MobileAppTracker();
	}

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		Log.i("MobileAppTracker", "setReferralSources");
	}

	public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
		Log.i("MobileAppTracker", "setGoogleAdvertisingId " + id);
	}

	public void setAndroidId(String androidId) {
		Log.i("MobileAppTracker", "setAndroidId " + androidId);
	}

	public void setDeviceId(String deviceId) {
		Log.i("MobileAppTracker", "setDeviceId " + deviceId);
	}

	public void setMacAddress(String mac) {
		Log.i("MobileAppTracker", "setMacAddress " + mac);
	}

	public void measureSession() {
		Log.i("MobileAppTracker", "measureSession");
	}

	public void measureAction(String event, double revenue, String currency) {
		Log.i("MobileAppTracker", "measureAction " + event + " " + revenue);
	}
}
