/*
 * Lists pay packages and buys the tapped one through Google Play, then reports the result to the
 * static callback. If the intent carries a PayChannelInfo under "taocan", its packages are listed
 * at once. Otherwise a worker thread posts to the server's taocan path, and a main-thread handler
 * either lists the first channel's packages or ends as a failure. Each tap starts a PlayBilling
 * purchase, whose listener closes the screen through finishPay.
 */
package com.solmera.fbsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.PlayBilling;
import com.google.gson.Gson;
import com.solmera.fbsdk.bean.GenBean;
import com.solmera.fbsdk.bean.PayChannelBean;
import com.solmera.fbsdk.bean.PayChannelInfo;
import com.solmera.fbsdk.inters.PayCallbackInterface;
import com.solmera.fbsdk.utils.HttpUtils;
import com.solmera.fbsdk.utils.LoginUtils;
import com.solmera.fbsdk.utils.PayUtils;
import com.solmera.fbsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生支付: lists the packages of the "taocan" extra, or for official pay the server's, and buys the
 * one picked through Google Play.
 */
public class SDKPayActivity extends Activity {

	/**
	 * Must be set before the activity starts; finishPay calls it on every outcome.
	 */
	public static PayCallbackInterface mPayCallbackInterface;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		// A channel chosen in the custom pay dialog arrives here with its packages already
		// attached, so no request is made.
		PayChannelInfo channel = (PayChannelInfo) getIntent().getSerializableExtra("taocan");
		if (channel != null) {
			showTaocan(channel.taocan);
			return;
		}
		// The handler is created in onCreate on the main thread, so handleMessage runs where the
		// ListView may be touched.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				Gson gson = new Gson();
				// doPost returns null on any error, so a network failure takes the same path as a
				// nonzero ret. The reply is parsed once for ret and again for the full bean.
				if (!StringUtils.isEmpty(result) && gson.fromJson(result, GenBean.class).ret == 0) {
					// Only the first channel in the reply is shown.
					showTaocan(gson.fromJson(result, PayChannelBean.class).msg.get(0).taocan);
				} else {
					finishPay(false, null);
				}
			}
		};
		// The token and package type are concatenated into the query without encoding.
		final String path = LoginUtils.getInstance().mConfigBean.url + "/m/mapp/taocan?token="
				+ LoginUtils.getInstance().currToken + "&taocan_type="
				+ PayUtils.getInstance().getArgs().taocan_type;
		new Thread() {
			public void run() {
				Message message = Message.obtain(handler);
				// A null map makes doPost send an empty form body.
				message.obj = HttpUtils.doPost(path, null);
				message.sendToTarget();
			}
		}.start();
	}

	/**
	 * The names keep the list's order, so a tapped position indexes taocan directly.
	 */
	private void showTaocan(final List<PayChannelInfo.Taocan> taocan) {
		List<String> names = new ArrayList<String>();
		for (PayChannelInfo.Taocan t : taocan) {
			names.add(t.name);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final PayChannelInfo.Taocan t = taocan.get(position);
				// The order carries the pay arguments as its payload.
				PlayBilling.purchase(SDKPayActivity.this, String.valueOf(t.id),
						new Gson().toJson(PayUtils.getInstance().getArgs()),
						new PlayBilling.Listener() {
							// A false result goes to finishPay as a failure, along with the
							// package.
							public void onPurchased(boolean paid) {
								finishPay(paid, t);
							}
						});
			}
		});
	}

	/**
	 * t is read only when paid is true; the failed server reply passes null.
	 */
	private void finishPay(boolean paid, PayChannelInfo.Taocan t) {
		if (paid) {
			mPayCallbackInterface.onPaySuccess(t.amount, t.id);
		} else {
			mPayCallbackInterface.onPayFailure();
		}
		finish();
	}
}
