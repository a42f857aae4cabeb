/*
 * An MD5 helper that returns lower-case hex, and a GET helper that returns the whole response
 * body.
 */
package com.solmera.qfe.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;

public class Util {

	// 32 位小写的 MD5
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// Signum 1 keeps the value non-negative, and %032x pads with leading zeros, so a
			// digest whose first byte is 0x0a still starts with "0a" and is always 32 digits long.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 are required on every Java platform, so the checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	// GET 请求，返回内容
	public static String getWebCon(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// An empty body throws NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
