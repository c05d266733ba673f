// Stand-in for JD pay's SDK: TradeInfo, with only what this SDK calls.
package com.talrinor.wepay;

import java.io.Serializable;

/**
 * Stand-in for JD pay's TradeInfo: the order handed to the JD pay screen (amount in fen).
 */
public class TradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public String merchantNum;
	public String tradeNum;
	public String tradeName;
	public String merchantRemark;
	public String tradeTime;
	public int tradeAmount;
	public String currency;
	public String notifyUrl;
	public String merchantSign;
}
