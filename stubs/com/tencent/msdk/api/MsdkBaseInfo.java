// Stand-in for Tencent MSDK (QQ / WeChat sign-in): MsdkBaseInfo, with only what this SDK calls.
package com.tencent.msdk.api;

/**
 * Stand-in for Tencent MSDK's MsdkBaseInfo: the app ids and keys handed to WGPlatform.Initialized.
 */
public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String msdkKey;
	public String offerId;
}
