package com.solmera.fbsdk.utils;

import android.app.Activity;

import com.facebook.AppEventsLogger;

public class FBUtils {

	// Activates Facebook for the app id "app_id".
	public static void initFb(Activity activity) {
		AppEventsLogger.activateApp(activity, StringUtils.getLocalizedString(activity, "app_id"));
	}
}
