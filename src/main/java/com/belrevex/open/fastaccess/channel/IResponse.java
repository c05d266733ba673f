/*
 * Receives the session check's outcome: callback for a confirmed account, failed with the reason
 * otherwise.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * Answer of the access server's session check (validateSid).
 */
public interface IResponse {

	void callback(ReturnValue<UserLoginResponse> response);

	void failed(ReturnValue<UserLoginResponse> response);
}
