// Stand-in for Tencent Unipay (billing): UnipayGameRequest, with only what this SDK calls.
package com.tencent.unipay.request;

/**
 * Stand-in for Tencent Unipay's UnipayGameRequest: what a game-coin purchase asks for.
 */
public class UnipayGameRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public byte[] resData;
	public int resId;
	public boolean isCanChange;
	public String saveValue;
}
