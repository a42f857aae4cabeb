package com.solmera.fbsdk.bean;

/**
 * The SDK's settings: url is the SDK server's address.
 */
public class ConfigBean {
	public String url;
}
