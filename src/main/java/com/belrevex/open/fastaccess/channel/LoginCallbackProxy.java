package com.belrevex.open.fastaccess.channel;

import android.util.Log;

/**
 * Logs each login event under the "fastaccess" tag, then passes the same arguments unchanged to
 * the wrapped callback.
 */
public class LoginCallbackProxy implements LoginCallback {

	private LoginCallback actualImpl;

	public LoginCallbackProxy(LoginCallback actualImpl) {
		this.actualImpl = actualImpl;
	}

	@Override
	public void onLoginFailed(ReturnValue<?> paramReturnValue, Object paramObject) {
		Log.d("fastaccess", "onLoginFailed");
		this.actualImpl.onLoginFailed(paramReturnValue, paramObject);
	}

	@Override
	public void onLoginSuccess(UserLoginResponse paramUserLoginResponse, Object paramObject) {
		Log.d("fastaccess", "onLoginSuccess");
		this.actualImpl.onLoginSuccess(paramUserLoginResponse, paramObject);
	}

	@Override
	public void onLogout(Object paramObject) {
		Log.d("fastaccess", "onLogout");
		this.actualImpl.onLogout(paramObject);
	}

}
