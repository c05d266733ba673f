// Stand-in for Tencent MSDK (QQ / WeChat sign-in): WakeupRet, with only what this SDK calls.
package com.tencent.msdk.api;

/**
 * Stand-in for Tencent MSDK's WakeupRet: the answer to the game being woken by a platform app
 * (flag 0 same or new account, 3003 a different account).
 */
public class WakeupRet {
	public int platform;
	public int flag;
	public String desc;
}
