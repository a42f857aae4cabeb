/*
 * Server reply whose msg lists pay channels; SDKPayActivity reads its first entry.
 */
package com.solmera.fbsdk.bean;

import java.util.List;

public class PayChannelBean extends GenBean {
	public List<PayChannelInfo> msg;
}
