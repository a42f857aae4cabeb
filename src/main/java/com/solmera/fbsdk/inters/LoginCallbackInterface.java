/*
 * Receives the login outcome: the uid and token on success, or a failure.
 */
package com.solmera.fbsdk.inters;

public interface LoginCallbackInterface {

	public void onLoginSuccess(String uid, String token);

	public void onLoginFailure();
}
