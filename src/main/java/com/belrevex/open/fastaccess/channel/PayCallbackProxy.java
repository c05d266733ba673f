/*
 * Decorates a PayCallback by logging each payment outcome under the "fastaccess" tag with a
 * "PayCallback" prefix, then forwarding the same message to the wrapped callback.
 */
package com.belrevex.open.fastaccess.channel;

import android.util.Log;

public class PayCallbackProxy implements PayCallback {

	private PayCallback payCallback;

	public PayCallbackProxy(PayCallback payCallback) {
		this.payCallback = payCallback;
	}

	@Override
	public void onSuccess(String message) {
		Log.d("fastaccess", "PayCallback onSuccess");
		this.payCallback.onSuccess(message);
	}

	@Override
	public void onFail(String message) {
		Log.d("fastaccess", "PayCallback onFail");
		this.payCallback.onFail(message);
	}

}
