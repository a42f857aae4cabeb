/*
 * Hosts the Unity game as an Android activity and connects it to SolmeraSDK and to several
 * attribution and ad-tracking libraries. onCreate logs the signing key hash, then starts the
 * trackers one after another on the UI thread. The overridden login, pay and enterGameCenter calls
 * are routed to SolmeraSDK. sdkPayRecord reports a purchase to three trackers, and onResume
 * records a session each time the activity returns. The static solmeraId is only read here, and
 * solmeraPay needs it to be non-null. mobileAppTracker is created in onCreate, and later calls
 * depend on it.
 */
package com.solmera.qfe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solmera.fbsdk.utils.FBUtils;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;

import it.partytrack.sdk.Track;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MainActivity extends AbstractUnityActivity {
	/**
	 * Because it is static, it outlives any single activity instance until the process ends;
	 * solmeraPay treats null as no account and drops the payment.
	 */
	public static String solmeraId = null; //用来保存kingnet账号信息
	public static String solmeraToken = null;
	boolean isFbLogined = false;
	/**
	 * Assigned in InitHasoffers during onCreate; onResume and sdkPayRecord dereference it without
	 * a check, so they depend on that having run first.
	 */
	public MobileAppTracker mobileAppTracker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logInfo(getResources().getString(R.string.app_id));
		this.fbKeyHash();
		
		// Each init runs synchronously; only InitHasoffers starts extra work, a background thread
		// for the advertising ID.
		InitAppdriver();
		InitHasoffers();
		InitTapjoy();
		InitAppsflyer();

		// 测试按钮
		if (androidTest) {
			btnLogin.setText("kingnet登入");
			btnLogout.setText("註銷FaceBook");
			btnPay.setText("kingnet支付");
			btnPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixed test values: userId 1, role 1, server 0.
					solmeraPay(1, 1, 0);
				}
			});

			Button btn = new Button(this);
			btn.setText("facebook 邀请好友");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inviteFriend("我在玩丞相起風了android版!");
				}
			});
			
			layout.addView(btn);
		}

	}

	@Override
	protected void initSDKInfo() {
		// Clears both flags; onCreate adds its test buttons only while androidTest is true.
		debug = false;
		androidTest = false;
	}

	public void getDeviceLanguageCode() {
		Locale locale = Locale.getDefault();
		logInfo(locale.getLanguage());
		String code = locale.getLanguage();
		logInfo(locale.getCountry());
		String country = locale.getCountry();
		// Only Chinese in Taiwan maps to "tw"; every other locale, including zh_CN, falls back to
		// "en".
		if (code.equals("zh") && country.equals("TW")) {
			code = "tw";
		} else {
			code = "en";
		}
		sendSetLanguage(code);
	}

	@Override
	public void login() {
		logInfo("call sdk login");

		SolmeraSDK.solmeraLogin(this);
	}

	@Override
	public void pay(int userId, int roleId, int serverId, int money,
			String roleName) {
		// money and roleName are ignored. SolmeraSDK receives the ids reordered as solmeraId,
		// serverId, userId, roleId.
		solmeraPay(userId, roleId, serverId);
	}

	@Override
	public void enterGameCenter() {
		startActivity(new Intent(this, SolmeraSDK.class).putExtra("action", 2));
	}

	public void solmeraPay(final int userId, final int userRoleId,
			final int serverId) {
		logInfo("call solmera pay : " + userId + "   " + userRoleId
				+ "    " + serverId);
		// While solmeraId is null the call does nothing and gives no callback. The SDK call is
		// posted to the main looper so it runs on the UI thread whatever thread calls this.
		if (solmeraId != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					SolmeraSDK.solmeraPay(MainActivity.this, solmeraId,
							serverId, userId, userRoleId);
				}
			});

		}
	}

	public void inviteFriend(String msg) {
		logInfo("邀請好友:" + msg);
	}

	public void share(String msg1, String msg2) {
		logInfo("分享:" + msg1);
	}

	/**
	 * getAdvertisingIdInfo blocks and must not run on the main thread, so it is fetched on a new
	 * thread and reaches the tracker some time after this method returns. If Play services is
	 * unavailable, the Android ID is set instead; the other two exceptions leave the advertising
	 * ID unset.
	 */
	public void InitHasoffers() {
		logInfo("init hasoffers");
		MobileAppTracker.init(this, "YOUR_MAT_ADVERTISER_ID",
				"YOUR_MAT_CONVERSION_KEY");
		mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setReferralSources(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(getApplicationContext());
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
							adInfo.isLimitAdTrackingEnabled());
				} catch (IOException e) {

				} catch (GooglePlayServicesNotAvailableException e) {
					mobileAppTracker.setAndroidId(Settings.Secure.getString(
							getContentResolver(), Settings.Secure.ANDROID_ID));
				} catch (GooglePlayServicesRepairableException e) {

				}
			}
		}).start();
		// Set here in every case, independent of how the background thread ends.
		mobileAppTracker.setAndroidId(Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID));
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		mobileAppTracker.setDeviceId(telephonyManager.getDeviceId());
		// If the Wi-Fi service or its connection info is null, the MAC address is simply not set.
		try {
			WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			mobileAppTracker.setMacAddress(wifiMan.getConnectionInfo()
					.getMacAddress());
		} catch (NullPointerException exception) {
		}
		logInfo("init hasoffers done");
	}

	public void InitAppdriver() {
		logInfo("init appdriver");
		Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");
		logInfo("init appdriver done");
	}

	public void InitTapjoy() {
		logInfo("init tapjoy");
		TapjoyConnect.requestTapjoyConnect(this,
				"YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		logInfo("init tapjoy done");
	}

	public void InitAppsflyer() {
		logInfo("init Appsflyer");
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		// USD here matches the currency sdkPayRecord passes to Track.payment.
		AppsFlyerLib.setCurrencyCode("USD");
		AppsFlyerLib.sendTracking(getApplicationContext());
		logInfo("init Appsflyer done");
	}

	// 输出签名的 Facebook key hash
	public void fbKeyHash() { 
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.solmera.qfe", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				logInfo("fbkeyhash:" + keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logout() {
		super.logout();
		// The process ends right after logout, which also clears the static solmeraId and
		// solmeraToken.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void sdkPayRecord(int amount, int goldCount) {
		// The same amount goes to all three trackers; amount + "" turns the int into the string
		// event value.
		mobileAppTracker.measureAction("purchase", amount, "");
		Track.payment("元寶", amount, "USD", goldCount);

		AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "purchase",
				amount + "");
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a session is counted and FBUtils.initFb is called each time the
		// activity returns.
		super.onResume();
		mobileAppTracker.measureSession();
		FBUtils.initFb(MainActivity.this);
	}

}
