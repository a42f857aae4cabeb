/*
 * Shows pay channels by name in the platform's one-line row layout.
 */
package com.solmera.fbsdk.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The channel list: a row shows the channel's name.
 */
public class PayChannelAdapter extends ArrayAdapter<PayChannelInfo> {

	public PayChannelAdapter(Context context, List<PayChannelInfo> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super creates or reuses the TextView row and fills it from the item's toString; setText
		// then replaces that with the channel name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
