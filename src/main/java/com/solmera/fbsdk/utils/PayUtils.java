/*
 * Singleton entry point for payment that keeps the PayArgs in a static field and starts a payment
 * in one of two ways. doPay opens SDKPayActivity directly unless LoginUtils reports is_custom as
 * 1. In that case it shows a dialog, fetches the channel list on a worker thread through
 * loginMethod, and fills the list from the JSON reply in a Handler. Tapping a channel opens
 * SDKPayActivity or PayWebActivity. initPayArgs must run before doPay, and the shown dialogs are
 * recorded in dialoglist so desc() can dismiss them and reset the singleton.
 */
package com.solmera.fbsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solmera.fbsdk.PayWebActivity;
import com.solmera.fbsdk.SDKPayActivity;
import com.solmera.fbsdk.bean.GenBean;
import com.solmera.fbsdk.bean.PayArgs;
import com.solmera.fbsdk.bean.PayChannelAdapter;
import com.solmera.fbsdk.bean.PayChannelBean;
import com.solmera.fbsdk.bean.PayChannelInfo;
import com.solmera.fbsdk.inters.PayCallbackInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这类做为支付的入口类，里面封装了各个支付渠道的支付接口，为了方便集成，请先调用initPayArgs进行初始化
 */
public class PayUtils {
	private final String TAG = PayUtils.class.getSimpleName();
	/**
	 * Static, so it outlives the instance until initPayArgs replaces it or desc() clears it.
	 */
	private static PayArgs args;
	private Dialog dialog;
	private static PayUtils mPayUtils;
	private static List<Dialog> dialoglist;

	private PayUtils() {

	}

	public PayArgs getArgs() {
		return args;
	}

	/**
	 * Builds the instance and a fresh dialog list together on the first call, or after desc() has
	 * nulled mPayUtils; other calls return the existing instance.
	 */
	public static PayUtils getInstance() {
		if (mPayUtils == null) {
			mPayUtils = new PayUtils();
			dialoglist = new ArrayList<Dialog>();
		}
		return mPayUtils;
	}

	// 显示获取支付渠道列表的对话框
	private void showPayChannelDialog(final Context context) {
		dialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"httpLoadingDialog"));
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "com_solmera_fbsdk_pay_channel"),
				null);
		TextView user_name_tv = (TextView) view.findViewById(ResourceUtil
				.getId(context, "user_name_tv"));
		final ListView paychannel_listview = (ListView) view.findViewById(ResourceUtil
				.getId(context, "paychannel_listview"));
		Log.e(TAG, "当前用户id=" + LoginUtils.getInstance().currUserName);
		// This line and the next dereference getArgs(), so a non-null PayArgs must have been
		// passed to initPayArgs first.
		Log.e(TAG,"当前的支付参数"+PayUtils.getInstance().getArgs().toString());
		user_name_tv.setText(StringUtils.getLocalizedString( context,"com_solmera_fbsdk_your_user_id_text")
					+":"+ PayUtils.getInstance().getArgs().uid+"\r\n"+StringUtils.getLocalizedString( context,"com_solmera_fbsdk_your_user_info_text"));
		// Built on the calling thread, so the worker thread in loginMethod hands the response back
		// here and the list and dialogs are touched on this thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The loading dialog is dismissed before the result is checked, so it closes on
				// empty or failed responses too. It is tracked so desc() also dismisses it, unless
				// desc() has already run.
				httpLoadingDialog.dismiss();
				if (dialoglist != null)
					dialoglist.add(httpLoadingDialog);
				// msg.obj is the raw string from HttpUtils.doPost; arg1 carries the type 0 and is
				// not read.
				final String result = (String) msg.obj;
				Log.e("init", result + "");
				// 如果请求有返回值
				if (!StringUtils.isEmpty(result)) {
					Gson gson = new Gson();
					// 进行第一次解析，主要是为了获取当前结果的响应码
					GenBean genBean;
					try {
						genBean = gson.fromJson(result, GenBean.class);
					} catch (JsonSyntaxException e) {
						// A reply that is not JSON is ignored like an empty one.
						return;
					}
					// 如果返回的指令是0，表示执行正常，下次动作是可以执行的。
					if (genBean.ret == 0) {
						// 获取渠道支付的列表集合。
						PayChannelBean payChannelBean = gson.fromJson(result,
								new TypeToken<PayChannelBean>() {
								}.getType());
						// The same list backs the adapter and the click listener, so position
						// indexes straight into it.
						final List<PayChannelInfo> list = payChannelBean.msg;
						PayChannelAdapter adapter = new PayChannelAdapter(
								context, list);
						paychannel_listview.setAdapter(adapter);
						view.setVisibility(View.VISIBLE);
						paychannel_listview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										dialog.dismiss();
										PayChannelInfo payChannelInfo = list
												.get(position);
										// A channel with a non-empty taocan list goes to
										// SDKPayActivity with the whole channel info; a null or
										// empty list falls back to the web page at payurl.
										if (payChannelInfo.taocan != null && payChannelInfo.taocan.size() != 0) {
											Intent intent = new Intent(context,
													SDKPayActivity.class);
											intent.putExtra("taocan",
													payChannelInfo);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													PayWebActivity.class);
											intent.putExtra("payurl",payChannelInfo.payurl);
											
											context.startActivity(intent);
										}
									}
								});
					}
				}
			}
		};
		// 判断当前的SDK配置信息是否为空，不为空才请求
		if (LoginUtils.getInstance().mConfigBean != null) {
			// 拼接请求地址，包含请求参数token和taocan_type
			String path = LoginUtils.getInstance().mConfigBean.url + "/m/mapp/payChannel?token="
					+ LoginUtils.getInstance().currToken + "&taocan_type="
					+ PayUtils.getInstance().getArgs().taocan_type;
			Log.e("curr", "获取支付渠道的地址" + LoginUtils.getInstance().mConfigBean.url + "/m/mapp/payChannel");
			// With taocan_type "0", as SolmeraSDK sets it, the query ends in &taocan_type=0; the
			// parameter map passed on is null and type 0 comes back in arg1.
			loginMethod(context, path, null, handler, 0,StringUtils.getLocalizedString( context,"com_solmera_fbsdk_logining_text"));
		}
		// The dialog is shown even when no config exists; then no request is made and the list
		// stays empty.
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		dialoglist.add(dialog);
	}

	public void doPay(Context context) {
		if (isOffical()) {
			Log.e(TAG, "doPay()-->官方");
			Intent intent = new Intent(context, SDKPayActivity.class);
			context.startActivity(intent);
		} else {
			Log.e(TAG, "doPay()-->非官方");
			showPayChannelDialog(context);
		}
	}

	/**
	 * 初始化支付的参数
	 * 
	 * @param payArgs
	 */
	public void initPayArgs(Context context, PayArgs payArgs) {
		// A null payArgs is stored as is; only a non-null one gets the device number set as its
		// IMEI.
		args = payArgs;
		if(args!=null){
			args.setImei(StringUtils.getDeviceNo(context));
		}
	}
	
	/**
	 * Only is_custom equal to 1 selects the channel dialog; any other value opens SDKPayActivity.
	 */
	private boolean isOffical(){
		return LoginUtils.getInstance().is_custom !=1;
	}
	/**
	 * Without network only a toast is shown, so the Handler never receives a message. Otherwise a
	 * new loading dialog is shown and kept in httpLoadingDialog, which the Handler dismisses when
	 * the reply arrives.
	 */
	private void loginMethod(final Context context, final String path,
			final Map<String, String> args, final Handler handler,
			final int type, String content) {
		if (HttpUtils.isNetworkAvailable(context)) {
			httpLoadingDialog = null;
			if (httpLoadingDialog == null) {
				httpLoadingDialog = DialogUtils.getLoadingDialog(context,
						httpLoadingDialog, content);
			}
			httpLoadingDialog.show();
			new Thread() {
				public void run() {
					String result = HttpUtils.doPost(path, args);
					Message message = Message.obtain(handler);
					message.obj = result;
					message.arg1 = type;
					message.sendToTarget();
				}
			}.start();
		} else {
			DialogUtils.showToast(context, "请先连接网络");
		}
	}

	private Dialog httpLoadingDialog;

	/**
	 * 回收所有资源 <br/>
	 */
	public void desc() {
		// Dismisses every tracked dialog and drops the list and the instance, so the next
		// getInstance() starts with new ones.
		args = null;
		for (Dialog dialog : dialoglist) {
			if (dialog != null)
				dialog.dismiss();
		}
		dialoglist.clear();
		dialoglist = null;
		mPayUtils = null;
	}

	/**
	 * These are static fields on both activities, so one listener is shared and each call replaces
	 * the previous one.
	 */
	public void setOnPayListener(PayCallbackInterface payCallbackInterface) {
		SDKPayActivity.mPayCallbackInterface = payCallbackInterface;
		PayWebActivity.mPayCallbackInterface = payCallbackInterface;
	}
}
