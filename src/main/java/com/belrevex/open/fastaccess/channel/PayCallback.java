/*
 * Reports the outcome of a pay call as success or failure, with a message.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 支付结果回调
 */
public interface PayCallback {

	void onSuccess(String message);

	void onFail(String message);
}
