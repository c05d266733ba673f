package com.tencent.msdk.api;

/**
 * Stand-in for Tencent MSDK's ShareRet: the answer to a share.
 */
public class ShareRet {
	public int platform;
	public int flag;
	public String desc;
}
