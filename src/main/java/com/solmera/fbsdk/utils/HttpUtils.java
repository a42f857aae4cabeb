/*
 * Network helpers: a check for a connected active network, and a blocking form POST that returns
 * the reply body.
 */
package com.solmera.fbsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class HttpUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * Form POST of the map's fields (none for a null map). Returns the body, or null on an error.
	 */
	public static String doPost(String path, Map<String, String> map) {
		try {
			Uri.Builder form = new Uri.Builder();
			if (map != null) {
				for (Map.Entry<String, String> e : map.entrySet()) {
					form.appendQueryParameter(e.getKey(), e.getValue());
				}
			}
			// getEncodedQuery is null when no fields were added, and the write below then sends an
			// empty body.
			String body = form.build().getEncodedQuery();
			// This blocks, so callers run it on a worker thread; Android rejects network calls on
			// the main thread.
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			}
			try (InputStream in = conn.getInputStream()) {
				// The "\\A" delimiter reads the whole stream as one token. An empty body throws
				// NoSuchElementException, which is caught below.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			// Any failure ends here: a bad URL, an I/O error, an HTTP error status (getInputStream
			// throws for it) or an empty body.
			return null;
		}
	}
}
