package com.solmera.fbsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pay channel: a web channel opens payurl, a channel with packages (taocan) opens the native pay
 * screen.
 */
public class PayChannelInfo implements Serializable {
	public String name;
	public String payurl;
	public List<Taocan> taocan;

	public static class Taocan implements Serializable {
		public int id;
		public String name;
		public int amount;
	}
}
