// Stand-in for Tencent MSDK (QQ / WeChat sign-in): ShareRet, with only what this SDK calls.
package com.tencent.msdk.api;

/**
 * Stand-in for Tencent MSDK's ShareRet: the answer to a share.
 */
public class ShareRet {
	public int platform;
	public int flag;
	public String desc;
}
