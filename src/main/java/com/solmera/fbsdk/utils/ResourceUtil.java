package com.solmera.fbsdk.utils;

import android.content.Context;

/**
 * The SDK finds its resources by name in the host app's package.
 */
public class ResourceUtil {

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
