// Stand-in for Facebook's SDK (ads and sign-in, not rebuilt here): the activation is logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("Facebook", "activateApp " + applicationId);
	}
}
