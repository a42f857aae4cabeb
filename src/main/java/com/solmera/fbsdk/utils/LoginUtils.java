/*
 * Holds the SDK's single login session: the server address, the logged-in name, the token and the
 * custom flag, which the pay code also reads. Call initSDK first to read the server address from
 * string resources, then setOnLoginListener, then login. login shows a dialog and, once both name
 * and password are non-empty, posts them from a worker thread. A main-thread handler then stores
 * the session and fires the callback. jump2UsrCenter opens the user center with the stored token.
 */
package com.solmera.fbsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.solmera.fbsdk.bean.ConfigBean;
import com.solmera.fbsdk.bean.GenBean;
import com.solmera.fbsdk.bean.LoginBean;
import com.solmera.fbsdk.inters.LoginCallbackInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的入口类: initSDK, then setOnLoginListener and login. PayUtils reads the logged-in user here.
 */
public class LoginUtils {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LoginUtils mLoginUtils;
	public ConfigBean mConfigBean;
	public String currUserName;
	public String currToken;
	// 1: the channel list is fetched before pay; otherwise official pay.
	public int is_custom;
	private LoginCallbackInterface mLoginCallbackInterface;

	private LoginUtils() {

	}

	public static LoginUtils getInstance() {
		if (mLoginUtils == null) {
			mLoginUtils = new LoginUtils();
		}
		return mLoginUtils;
	}

	// 读取SDK配置：服务器地址
	public void initSDK(Activity activity) {
		// Must run before login, pay or jump2UsrCenter, since each builds its paths from this url.
		mConfigBean = new ConfigBean();
		mConfigBean.url = StringUtils.getLocalizedString(activity, "com_solmera_fbsdk_server_url");
	}

	public void setOnLoginListener(LoginCallbackInterface loginCallbackInterface) {
		mLoginCallbackInterface = loginCallbackInterface;
	}

	// 显示登录对话框
	public void login(final Activity activity) {
		// The style, layout and view ids are looked up by name in the host app's resources.
		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
				"httpLoadingDialog"));
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "com_solmera_fbsdk_login"), null);
		final EditText account = (EditText) view.findViewById(ResourceUtil.getId(activity,
				"account_et"));
		final EditText password = (EditText) view.findViewById(ResourceUtil.getId(activity,
				"password_et"));
		view.findViewById(ResourceUtil.getId(activity, "login_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = account.getText().toString();
						String pwd = password.getText().toString();
						// Empty fields are rejected before any request; the dialog stays open.
						if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pwd)) {
							DialogUtils.showToast(activity, StringUtils.getLocalizedString(
									activity, "com_solmera_fbsdk_input_empty_text"));
							return;
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", name);
						map.put("password", pwd);
						// The name is passed separately so it is stored only after the server
						// accepts it.
						loginMethod(activity, dialog, name, map);
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	private void loginMethod(final Activity activity, final Dialog loginDialog,
			final String name, final Map<String, String> map) {
		// Passing null makes getLoadingDialog build a new, non-cancelable progress dialog on each
		// attempt.
		final Dialog loading = DialogUtils.getLoadingDialog(activity, null,
				StringUtils.getLocalizedString(activity, "com_solmera_fbsdk_logining_text"));
		loading.show();
		// The handler is built on the main thread during a click, so both outcomes can touch
		// dialogs and run the callback there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The loading dialog is closed before either branch, so it never outlives the
				// reply.
				loading.dismiss();
				String result = (String) msg.obj;
				Gson gson = new Gson();
				// A null or empty reply from a failed doPost is treated as a failure without being
				// parsed.
				if (!StringUtils.isEmpty(result) && gson.fromJson(result, GenBean.class).ret == 0) {
					LoginBean.User user = gson.fromJson(result, LoginBean.class).msg;
					currUserName = name;
					currToken = user.token;
					is_custom = user.is_custom;
					// Only success closes the login dialog, so after a failure the user can try
					// again.
					loginDialog.dismiss();
					mLoginCallbackInterface.onLoginSuccess(user.uid, user.token);
				} else {
					// With no reply a fixed network-error text is shown; otherwise the server's
					// "msg" string is shown.
					DialogUtils.showToast(activity, StringUtils.isEmpty(result) ? "网络错误"
							: JsonParser.parseString(result).getAsJsonObject().get("msg").getAsString());
					mLoginCallbackInterface.onLoginFailure();
				}
			}
		};
		new Thread() {
			public void run() {
				Message message = Message.obtain(handler);
				// mConfigBean is read when the thread runs, so initSDK must already have run.
				message.obj = HttpUtils.doPost(mConfigBean.url + "/m/mapp/login", map);
				message.sendToTarget();
			}
		}.start();
	}

	// 打开用户中心
	public void jump2UsrCenter(Activity activity) {
		// The token is appended without encoding, and ACTION_VIEW leaves it to the system to pick
		// the app that opens it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mConfigBean.url
				+ "/m/mapp/userCenter?token=" + currToken)));
	}
}
