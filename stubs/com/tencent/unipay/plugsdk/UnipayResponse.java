// Stand-in for Tencent Unipay (billing): UnipayResponse, with only what this SDK calls.
package com.tencent.unipay.plugsdk;

/**
 * Stand-in for Tencent Unipay's UnipayResponse: the result of a purchase (resultCode 0 means paid,
 * realSaveNum the coins bought).
 */
public class UnipayResponse {
	public int resultCode;
	public int payChannel;
	public int payState;
	public int provideState;
	public int realSaveNum;
	public String extendInfo;
}
