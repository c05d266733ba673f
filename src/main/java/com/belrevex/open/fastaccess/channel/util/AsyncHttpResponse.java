/*
 * Callback through which HttpTask hands back a result code and a response body.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * HttpTask's answer, on the UI thread: code 1 and the body on success, else another code.
 */
public interface AsyncHttpResponse {

	void getMsg(int code, String body);
}
