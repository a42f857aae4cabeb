/*
 * String helpers: resource strings looked up by name, an emptiness test and the device id.
 */
package com.solmera.fbsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class StringUtils {

	public static String getLocalizedString(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return context.getString(ResourceUtil.getResId(context, name, "string"));
	}

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; whitespace does not.
		return str == null || str.length() == 0;
	}

	// 设备号 (IMEI)
	public static String getDeviceNo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
