/*
 * Callback for a created order; AbstractUnityActivity implements it empty.
 */
package com.solmera.qfe;

public interface CreateOrderSuccessCallBack {
	public void oncreateOrderSuccess(int orderId, int userId, int roleId,
			int serverId, int money, String roleName);
}
