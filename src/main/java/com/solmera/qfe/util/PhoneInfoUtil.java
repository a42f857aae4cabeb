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
		// Joins model, total memory, OS release and MAC with commas, for example "MODEL,1.8
		// GB,4.4.2,mac".
		String infos;
		infos = getPhoneName(activity);
		infos = infos + "," + getSystemMem(activity);
		infos = infos + "," + getSystemVersion();
		infos = infos + "," + getMacAddress(activity);
		return infos;
	}

	public static String getPhoneInfo(Activity activity) {
		String info = getPhoneInfoString(activity);
		return info;
	}

	// 手机型号。
	public static String getPhoneName(Activity activity) {
		String infos;
		infos = Build.MODEL; // 手机型号
		Log.i("infos", "手机型号:" + infos);
		return infos;
	}

	// 系统版本。
	public static String getSystemVersion() {
		String infos;
		infos = Build.VERSION.RELEASE; // 系统版本
		Log.i("infos", "系统版本:" + Build.VERSION.SDK_INT + " "
				+ Build.VERSION.RELEASE);
		return infos;
	}

	// Mac地址。
	public static String getMacAddress(Activity activity) {
		String infos;
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null MAC becomes the text "null" once concatenated.
		infos = info.getMacAddress(); // Mac地址
		Log.i("infos", "mac地址:" + infos);
		return infos; 
	}

	// 获取手机的总内存。
	public static String getSystemMem(Activity activity) {
		String infos;
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2;
		String[] arrayOfString;
		// Stays 0 if /proc/meminfo can't be read, and 0 is still formatted and returned.
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			arrayOfString = str2.split("\\s+");
			// A first line like "MemTotal:  1882432 kB" splits into ["MemTotal:", "1882432",
			// "kB"]. 1882432 * 1024L gives 1927610368 bytes, and the long multiply avoids int
			// overflow.
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();
		} catch (IOException e) {
		}
		infos = Formatter.formatFileSize(activity.getApplicationContext(), initial_memory);
		Log.i("infos", "手机内存:" + infos);
		return infos;
	}
}
