// Stand-in for the PartyTrack tracker (an ad service, not rebuilt here): each call is logged.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

	public static void start(Context context, int appId, String appKey) {
		Log.i("PartyTrack", "start " + appId);
	}

	public static void payment(String item, float price, String currency, int count) {
		Log.i("PartyTrack", "payment " + item + " " + price + " " + currency + " " + count);
	}
}
