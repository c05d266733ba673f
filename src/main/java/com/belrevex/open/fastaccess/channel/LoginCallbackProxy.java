/*
 * Decorates a LoginCallback: each of the three login events is logged under the "fastaccess" tag
 * and then passed to the wrapped callback with the same arguments.
 */
package com.belrevex.open.fastaccess.channel;

import android.util.Log;

public class LoginCallbackProxy implements LoginCallback {

	private LoginCallback actualImpl;

	/**
	 * The wrapped callback is not checked here. If actualImpl is null, the first event logs its
	 * line and then throws NullPointerException.
	 */
	public LoginCallbackProxy(LoginCallback actualImpl) {
		this.actualImpl = actualImpl;
	}

	@Override
	public void onLoginFailed(ReturnValue<?> returnValue, Object customParam) {
		Log.d("fastaccess", "onLoginFailed");
		this.actualImpl.onLoginFailed(returnValue, customParam);
	}

	@Override
	public void onLoginSuccess(UserLoginResponse userLoginResponse, Object customParam) {
		Log.d("fastaccess", "onLoginSuccess");
		this.actualImpl.onLoginSuccess(userLoginResponse, customParam);
	}

	@Override
	public void onLogout(Object customParam) {
		Log.d("fastaccess", "onLogout");
		this.actualImpl.onLogout(customParam);
	}

}
