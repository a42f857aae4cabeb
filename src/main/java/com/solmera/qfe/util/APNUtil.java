/*
 * Exposes the SDK's connectivity check: true only when an active network is connected.
 */
package com.solmera.qfe.util;

import android.content.Context;

import com.solmera.fbsdk.utils.HttpUtils;

public class APNUtil {

	public static boolean isNetworkAvailable(Context context) {
		return HttpUtils.isNetworkAvailable(context);
	}
}
