/*
 * Reads device details (model, total RAM from /proc/meminfo, Android release, Wi-Fi MAC) and logs
 * each one. getPhoneInfoString joins them into a single comma-separated string.
 */
package com.solmera.qfe.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneInfoUtil {

	public PhoneInfoUtil() {
	}

	// 获取手机信息
	public static String getPhoneInfoString(Activity activity) {
		// Format is model,memory,version,mac; a null MAC appears as the text "null" through string
		// concatenation.
		String infos = getPhoneName(activity);
		infos = infos + "," + getSystemMem(activity);
		infos = infos + "," + getSystemVersion();
		infos = infos + "," + getMacAddress(activity);
		return infos;
	}

	public static String getPhoneInfo(Activity activity) {
		return getPhoneInfoString(activity);
	}

	// 手机型号。
	public static String getPhoneName(Activity activity) {
		String model = Build.MODEL; // 手机型号
		Log.i("infos", "手机型号:" + model);
		return model;
	}

	// 系统版本。
	public static String getSystemVersion() {
		String release = Build.VERSION.RELEASE; // 系统版本
		// Logs SDK_INT as well, but returns only the release string.
		Log.i("infos", "系统版本:" + Build.VERSION.SDK_INT + " "
				+ Build.VERSION.RELEASE);
		return release;
	}

	// Mac地址。
	public static String getMacAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress(); // Mac地址
		Log.i("infos", "mac地址:" + mac);
		return mac; 
	}

	// 获取手机的总内存。
	public static String getSystemMem(Activity activity) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			String firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// A first line such as "MemTotal:  1893124 kB" splits into "MemTotal:", "1893124" and
			// "kB". Multiplying 1893124 by 1024L gives 1938558976 bytes, and the L keeps the
			// product a long so large RAM sizes do not overflow.
			String[] fields = firstLine.split("\\s+");
			totalMemory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();
		} catch (IOException e) {
		}
		// The context lets formatFileSize choose locale-aware units such as MB or GB.
		String memory = Formatter.formatFileSize(activity.getApplicationContext(), totalMemory);
		Log.i("infos", "手机内存:" + memory);
		return memory;
	}
}
