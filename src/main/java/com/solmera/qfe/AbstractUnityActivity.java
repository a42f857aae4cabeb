/*
 * Base Unity activity that subclasses complete with initSDKInfo, login and pay. onCreate runs
 * initSDKInfo first. When useStatistic is set, it then reads the channel from channel.txt in the
 * assets, the package type and client version from manifest meta-data, and the MAC address, and
 * reports step 0. Reports are sent once per step for each version and channel, signed with MD5,
 * and recorded in SharedPreferences only after the server answers success. Messages for Unity go
 * to the InitPanel object, except in androidTest mode, where a button screen and toasts stand in
 * for Unity. The toast and loading helpers can be called from worker threads.
 */
package com.solmera.qfe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmera.qfe.util.APNUtil;
import com.solmera.qfe.util.PhoneInfoUtil;
import com.solmera.qfe.util.Util;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("HandlerLeak")
public abstract class AbstractUnityActivity extends UnityPlayerNativeActivity
		implements View.OnClickListener, CreateOrderSuccessCallBack {

	private static final String TAG = "kom";

	/**
	 * Both URL constants hold the same value, so debug does not change where reports go.
	 */
	public static final String STATISTICSURL = "http://stats.example:8090/kom_login_tw/UpdateStatisticsInfo";
	public static final String STATISTICSURL_DEBUG = "http://stats.example:8090/kom_login_tw/UpdateStatisticsInfo";

	/**
	 * Appended last to the string that is MD5-hashed into the sign parameter.
	 */
	public static final String key = "SIGN_KEY_PLACEHOLDER";

	/**
	 * debug enables logInfo output and picks the debug URL; androidTest swaps Unity for a button
	 * test screen and toasts; useStatistic gates reading package info and sending reports.
	 */
	public static boolean debug = false;
	public static boolean androidTest = false;
	public static boolean useStatistic = true;

	/**
	 * Filled in onCreate; null, empty or -1 means unknown, and any unknown value stops a report
	 * from being sent.
	 */
	private static String phoneMac = null;
	private static int clientChannel = -1;
	private static String clientVersion = null;
	private static int clientPackageType = -1;

	private ProgressDialog progressDialog;

	protected Button btnLogin = null;
	protected Button btnPay = null;
	protected Button btnTestPermission = null;
	protected Button btnLogout = null;
	protected Button btnEnterGameCenter = null;
	protected LinearLayout layout = null;
	public Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Runs before package info is read and the test screen is built, so subclass setup comes
		// first.
		initSDKInfo();

		if (useStatistic) {
			// 读取信息
			String sChannel = readClientChannel();
			// An empty result from a missing channel.txt or a read error leaves clientChannel at
			// -1; otherwise the first line must parse as an integer.
			if (sChannel != null && !sChannel.equals("")) {
				clientChannel = Integer.parseInt(sChannel);
			}

			ApplicationInfo appInfo = null;
			try {
				appInfo = getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// getInt falls back to -1 when the meta-data has no packageType entry, which later
			// blocks reporting.
			clientPackageType = appInfo.metaData.getInt("packageType", -1);
			clientVersion = appInfo.metaData.getString("clientVersion");
			phoneMac = PhoneInfoUtil.getMacAddress(this);

			logInfo("READ PACKAGE INFO:");
			logInfo("[INFO]mac:" + phoneMac);
			logInfo("[INFO]version:" + clientVersion);
			logInfo("[INFO]packageType:" + clientPackageType);
			// Step 0 is the first step, so it is sent only once for each version and channel.
			sendStatisticsInfo(0);
		}

		if (androidTest) {
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			btnLogin = new Button(this);
			btnLogin.setText("登录");
			btnLogin.setOnClickListener(this);
			btnPay = new Button(this);
			btnPay.setText("支付");
			btnPay.setOnClickListener(this);
			btnTestPermission = new Button(this);
			btnTestPermission.setText("获取手机信息(测试权限)");
			btnTestPermission.setOnClickListener(this);
			btnEnterGameCenter = new Button(this);
			btnEnterGameCenter.setText("进入应用中心");
			btnEnterGameCenter.setOnClickListener(this);
			btnLogout = new Button(this);
			btnLogout.setText("注销");
			btnLogout.setOnClickListener(this);

			layout.addView(btnLogin);
			layout.addView(btnPay);
			layout.addView(btnTestPermission);
			layout.addView(btnEnterGameCenter);
			layout.addView(btnLogout);

			setContentView(layout);
		}
	}

	/**
	 * In test mode the info is toasted; otherwise it is sent to Unity's InitPanel object.
	 */
	public void getPhoneInfo() {
		String info = PhoneInfoUtil.getPhoneInfo(this);
		if (androidTest) {
			toastMessage("phoneInfo:" + info);
		} else {
			UnitySendMessage("InitPanel", "OnResponseGetPhoneInfo", info);
		}
	}

	/**
	 * 客户端必须实现的3个回调方法
	 */
	protected abstract void initSDKInfo();

	public abstract void login();

	/*
	 * 调用支付
	 */
	public abstract void pay(int money, int server_id, int user_id,
			int roleId, String roleName);

	public void toastMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created with the activity, so it runs on the thread that constructed it, and toastMessageHd
	 * can be called from a worker thread.
	 */
	Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			toastMessage(message);
		}
	};

	public void toastMessageHd(String message) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		toastHandler.sendMessage(msg);
	}

	public void showLoading() {
		showLoading("请稍候..");
	}

	/**
	 * Posts to the main looper so it can be called from any thread; a showing dialog is cancelled
	 * first so only one is up, and the user cannot dismiss it.
	 */
	public void showLoading(final String tips) {
		Log.i(TAG, "显示progressDialog  " + tips);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				progressDialog = new ProgressDialog(AbstractUnityActivity.this);

				progressDialog.setMessage(tips);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			showLoading(message);
		}
	};

	public void showLoadingHd(String message) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		loadingHandler.sendMessage(msg);
	}

	/**
	 * Does nothing when no dialog exists; the field is cleared, so a second call is a no-op.
	 */
	public void hideLoading() {
		if (progressDialog != null) {
			Log.i(TAG, "关闭progressDialog");
			progressDialog.setCancelable(true);
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public static void logInfo(String str) {
		if (debug) {
			Log.i(TAG, str);
		}
	}

	/**
	 * In test mode messages are dropped instead of reaching Unity.
	 */
	public static void UnitySendMessage(String objName, String methodName, String str) {
		if (!androidTest) {
			UnityPlayer.UnitySendMessage(objName,
					methodName, str);
		}
	}

	public void exitGame() {

	}

	public void logout() {

	}

	public void enterGameCenter() {

	}

	/**
	 * Login, share, invite and language results all go to InitPanel; login success carries
	 * "id,token" as built by SolmeraSDK.
	 */
	public static void sendLoginSuccessMessage(String str) {
		UnitySendMessage("InitPanel", "OnSdkLoginSuccess", str);
	}

	public static void sendLoginFailedMessage(String str) {
		UnitySendMessage("InitPanel", "OnSdkLoginFail", str);
	}

	public static void sendLoginCancelMessage() {
		UnitySendMessage("InitPanel", "OnSdkLoginCancel", "取消登录");
	}

	public static void sendShareSuccessMessage() {
		// send message to unity
		UnitySendMessage("InitPanel", "OnSdkShareSuccess", "分享成功");
	}

	public static void sendInviteSuccessMessage() {
		// send message to unity
		UnitySendMessage("InitPanel", "OnSdkInviteSuccess", "邀請成功");
	}

	public static void sendSetLanguage(String language){
		//send message to unity
		UnitySendMessage("InitPanel", "OnGetDeviceLanguageCodeComplete",language);
	}

	public void sendStatisticsInfo(int step) {
		sendStatisticsInfo(phoneMac, clientVersion, clientChannel, step);
	}

	// 上报的参数取自读取到的包信息，version和channel只用于记录已上报的步骤
	public void sendStatisticsInfo(String macAddress, String version,
			int channel, int step) {
		if (!useStatistic) {
			logInfo("not using statistic");
			return;
		}

		logInfo("using statistic");

		boolean execute = false;

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		final String s_key = version + "," + channel;
		final SharedPreferences.Editor edit = preference.edit();

		// The key is version,channel: version "1.2" with channel 5 gives "1.2,5". With no stored
		// step, step 0 is sent. Once 0 is recorded, another 0 is skipped and step 2 is sent. The
		// new step is only put in the editor here and committed after a success reply, so a failed
		// send keeps the old step and a later call retries.
		int s_step = preference.getInt(s_key, -1);

		if (s_step == -1) {
			edit.putInt(s_key, step);
			execute = true;
		} else {
			if (step > s_step) {
				edit.putInt(s_key, step);
				execute = true;
			}
		}

		if (execute) {
			final StringBuilder sBuffer = new StringBuilder();
			// Missing package info ends the call here, with nothing sent or committed.
			if (phoneMac == null || phoneMac.equals("") || clientChannel == -1
					|| clientPackageType == -1 || clientVersion == null
					|| clientVersion.equals("")) {
				return;
			}

			logInfo("send StatisticsInfo:" + step);

			sBuffer.append("?mac=" + phoneMac);
			sBuffer.append("&version=" + clientVersion);
			sBuffer.append("&channel=" + clientChannel);
			sBuffer.append("&packageType=" + clientPackageType);
			sBuffer.append("&step=" + step);

			// packageType is in the query but not in the signature; mac m, version 1.2, channel 5
			// and step 0 hash "m,1.2,5,0," followed by key.
			String sign = Util.getMD5Str(phoneMac + "," + clientVersion + "," + clientChannel
					+ "," + step + "," + key);
			sBuffer.append("&sign=" + sign);
			final String sparams = sBuffer.toString();

			logInfo("start send statics："
					+ STATISTICSURL
					+ sparams);

			// Posting to the main looper makes hd a main-thread Handler, so the commit happens
			// there after the worker thread finishes the request.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					final Handler hd = new Handler() {
						public void handleMessage(Message msg) {
							boolean result = msg.getData().getBoolean("result");
							if (result)
								edit.commit();
						}
					};

					new Thread() {
						public void run() {
							Message msg = new Message();
							Bundle data = new Bundle();
							try {
								String url = debug ? STATISTICSURL_DEBUG
										: STATISTICSURL;

								String sReturn = Util.getWebCon(url + sparams);
								// Only a reply exactly equal to success counts; an exception also
								// reports false.
								if (sReturn.equals("success")) {
									data.putBoolean("result", true);
									msg.setData(data);
									hd.sendMessage(msg);
								} else {
									// The bundle is not attached here, but a missing boolean reads
									// as false, so the result is the same.
									data.putBoolean("result", false);
									hd.sendMessage(msg);
								}
							} catch (Exception e) {
								data.putBoolean("result", false);
								hd.sendMessage(msg);
							}
						}
					}.start();
				}
			});

		}
	}

	/**
	 * Empty, so order creation is ignored unless a subclass overrides it.
	 */
	@Override
	public void oncreateOrderSuccess(int orderId, int userId, int roleId,
			int serverId, int money, String roleName) {
	}

	/**
	 * The pay button uses fixed test values: money 1, server 1, user 1, role 10 and name test. Any
	 * other view, including the game center button, calls enterGameCenter.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			login();
		} else if (v == btnPay) {
			pay(1, 1, 1, 10, "test");
		} else if (v == btnTestPermission) {
			getPhoneInfo();
		} else if (v == btnLogout) {
			logout();
		} else {
			enterGameCenter();
		}
	}

	/**
	 * Returns false at once while the dialog is still open; the positive button opens the system
	 * settings and the negative one ends the process.
	 */
	public boolean checkNetwork() {
		boolean hasNetwork = true;
		if (!APNUtil.isNetworkAvailable(this)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
			hasNetwork = false;
		}

		return hasNetwork;
	}

	// 渠道读取
	public void UnityReadClientChannel() {
		// The channel text sent to Unity may be empty when reading fails.
		UnitySendMessage("InitPanel", "OnSdkGetLoginType", readClientChannel());
	}

	// 渠道读取
	public String readClientChannel() {
		// Returns only the first line of channel.txt; any exception yields an empty string, and
		// both streams are closed in finally with close errors ignored.
		AssetManager am = getAssets();
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = am.open("channel.txt");
			br = new BufferedReader(new InputStreamReader(is));
			return br.readLine();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (br != null)
					br.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	public void setCustomData(String orderId){
		
	}
}
