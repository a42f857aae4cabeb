package com.solmera.fbsdk.inters;

public interface PayCallbackInterface {

	// Google Play: the amount and the package id
	public void onPaySuccess(int amount, int goodsId);

	// 平台 (web) pay
	public void onPaySuccess();

	public void onPayFailure();
}
