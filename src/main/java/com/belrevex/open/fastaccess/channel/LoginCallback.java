/*
 * Reports login results and later logouts, each with a custom parameter.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 登录结果回调
 */
public interface LoginCallback {

	void onLoginSuccess(UserLoginResponse userLoginResponse, Object customParam);

	void onLoginFailed(ReturnValue<?> returnValue, Object customParam);

	void onLogout(Object customParam);
}
