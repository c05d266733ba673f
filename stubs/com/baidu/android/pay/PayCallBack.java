// Stand-in for the Baidu wallet SDK: PayCallBack, with only what this SDK calls.
package com.baidu.android.pay;

/**
 * Stand-in for the Baidu wallet SDK's PayCallBack: the game's listener for a payment
 * (stateCode 0 paid, 1 in progress, 2 cancelled, others failures).
 */
public interface PayCallBack {
	void onPayResult(int stateCode, String payDesc);

	boolean isHideLoadingDialog();
}
