/*
 * Activity built on FBLoginBaseActivity that runs one SDK action, chosen by the action extra. A
 * static helper builds PayArgs and starts payment through PayUtils. solmeraLogin launches the
 * activity with action 1, and onCreate initialises LoginUtils before it logs in or opens the user
 * center.
 */
package com.solmera.qfe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmera.fbsdk.FBLoginBaseActivity;
import com.solmera.fbsdk.bean.PayArgs;
import com.solmera.fbsdk.inters.LoginCallbackInterface;
import com.solmera.fbsdk.inters.PayCallbackInterface;
import com.solmera.fbsdk.utils.FBUtils;
import com.solmera.fbsdk.utils.LoginUtils;
import com.solmera.fbsdk.utils.PayUtils;

public class SolmeraSDK extends FBLoginBaseActivity {

	public LoginUtils mloginUtils = null;
	public PayUtils mpayUtils = null;

	public static void solmeraLogin(Activity context) {
		Intent it = new Intent(context, SolmeraSDK.class);
		Bundle bd = new Bundle();
		bd.putInt("action", 1);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/**
	 * openuid packs both ids as userId|roleId, so user 42 with role 7 gives "42|7"; the listener
	 * is registered after doPay, and a typed success is forwarded to sdkPayRecord.
	 */
	public static void solmeraPay(final MainActivity context, String solmeraId, int serverId, int userId, final int roleId) {

		PayArgs payArgs = new PayArgs();
		// 游戏资源ID
		payArgs.resource_id = "YOUR_RESOURCE_ID";
		payArgs.uid = solmeraId;
		payArgs.sid = serverId + "";
		payArgs.openuid = userId + "|" + roleId;
		payArgs.taocan_type = "0";
		// 选用参数
		// 游戏方自定义参数1，如不需要可以不传
		payArgs.appExtra1 = "";
		// 游戏方自定义参数2，如不需要可以不传
		payArgs.appExtra2 = "";
		// 初始化支付工具
		PayUtils mpayUtils = PayUtils.getInstance();
		mpayUtils.initPayArgs(context, payArgs);
		// 进行支付
		mpayUtils.doPay(context);
		mpayUtils.setOnPayListener(new PayCallbackInterface() {
			
			public void onPaySuccess(int type, int goodsId) {
				MainActivity.logInfo("google play 支付成功");
				context.sdkPayRecord(type, goodsId);
			}
			
			public void onPaySuccess() {
				MainActivity.logInfo("平台 支付成功");
			}

			public void onPayFailure() {
				MainActivity.logInfo("支付失败");
			}
		});

	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getExtras() must be non-null; action 2 opens the user center, and any other value only
		// initialises the SDK.
		int action = intent.getExtras().getInt("action");

		mloginUtils = LoginUtils.getInstance();

		mloginUtils.initSDK(this);

		switch (action) {
		case 1:
			mloginUtils.setOnLoginListener(new LoginCallbackInterface() {

				// Stores the id and token on MainActivity, sends "id,token" to Unity and closes
				// this activity; a failure only logs and leaves it open.
				@Override
				public void onLoginSuccess(String kingnetid, String token) {
					MainActivity.logInfo("登录成功  " + kingnetid);

					MainActivity.solmeraId = kingnetid;
					MainActivity.solmeraToken = token;
					MainActivity.sendLoginSuccessMessage(kingnetid + "," + token);
					finish();

				}

				@Override
				public void onLoginFailure() {
					MainActivity.logInfo("登录失败");

				}
			});
			mloginUtils.login(this);
			break;

		case 2:
			MainActivity.logInfo("open user center");
			mloginUtils.jump2UsrCenter(this);
			break;
		}

	}

	protected void onResume() {

		super.onResume();
		// initFb runs on every resume, not only the first.
		FBUtils.initFb(this);
		
		
	}

}
