// Stand-in for Tencent MSDK (QQ / WeChat sign-in): TokenRet, with only what this SDK calls.
package com.tencent.msdk.api;

/**
 * Stand-in for Tencent MSDK's TokenRet: one token of a sign-in (type 1 QQ access token, 2 QQ pay
 * token, 3 WeChat access token).
 */
public class TokenRet {
	public int type;
	public String value;

	public TokenRet() {
	}

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
