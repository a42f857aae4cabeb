package com.solmera.fbsdk.bean;

/**
 * Every reply of the SDK's server: ret 0 is success.
 */
public class GenBean {
	public int ret;
}
