// Stand-in for Google Play billing (not rebuilt here): there is no store, so every purchase answers
// unpaid. Only a test's own call to setPaid changes that.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public class PlayBilling {

	public interface Listener {
		void onPurchased(boolean paid);
	}

	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void purchase(Activity activity, String sku, String payload, Listener listener) {
		Log.i("PlayBilling", "purchase " + sku + " " + payload + " paid=" + paid);
		listener.onPurchased(paid);
	}
}
