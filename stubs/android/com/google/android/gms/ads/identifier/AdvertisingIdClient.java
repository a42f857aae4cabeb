// Stand-in for Google Play services' advertising id (an ad service, not rebuilt here): this device
// has no Play services, so the lookup always throws GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) throws IOException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		Log.i("AdvertisingIdClient", "getAdvertisingIdInfo: no Play services");
		throw new GooglePlayServicesNotAvailableException(1);
	}

	public static final class Info {
		private String id;
		private boolean limitAdTracking;

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
