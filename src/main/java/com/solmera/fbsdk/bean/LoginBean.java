package com.solmera.fbsdk.bean;

/**
 * The login reply: msg carries the user when ret is 0.
 */
public class LoginBean extends GenBean {
	public User msg;

	public static class User {
		public String uid;
		public String token;
		public int is_custom;
	}
}
