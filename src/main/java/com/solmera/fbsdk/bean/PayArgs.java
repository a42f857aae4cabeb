/*
 * Holds the pay arguments that both pay screens send. PayWebActivity adds each non-null field as a
 * query parameter, and SDKPayActivity serializes them as the purchase payload.
 */
package com.solmera.fbsdk.bean;

public class PayArgs {
	public String resource_id;
	public String uid;
	public String sid;
	public String openuid;
	public String taocan_type;
	public String appExtra1;
	public String appExtra2;
	public String imei;

	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public String toString() {
		return "PayArgs [resource_id=" + resource_id + ", uid=" + uid + ", sid=" + sid
				+ ", openuid=" + openuid + ", taocan_type=" + taocan_type + ", appExtra1="
				+ appExtra1 + ", appExtra2=" + appExtra2 + ", imei=" + imei + "]";
	}
}
