// Stand-in for JD pay's SDK: WePay, with only what this SDK calls.
package com.talrinor.wepay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for JD pay's WePay. It is a stand-in: it checks the trade and starts the JD pay screen
 * (action ACTION_PAY, extra "tradeInfo") for result when an installed app handles that intent;
 * nothing is charged here.
 */
public class WePay {
	public static final String ACTION_PAY = "com.talrinor.wepay.action.PAY";
	public static final String EXTRA_TRADE_INFO = "tradeInfo";

	/** Returns a message to show when the payment cannot go on, or null when the screen started. */
	public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
		if (activity == null || tradeInfo == null) {
			return "订单信息缺失";
		}
		if (isEmpty(tradeInfo.merchantNum)) {
			return "商户号缺失";
		}
		if (isEmpty(tradeInfo.tradeNum)) {
			return "订单号缺失";
		}
		if (tradeInfo.tradeAmount <= 0) {
			return "订单金额错误";
		}
		if (isEmpty(tradeInfo.notifyUrl)) {
			return "通知地址缺失";
		}
		if (isEmpty(tradeInfo.merchantSign)) {
			return "订单签名缺失";
		}
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra(EXTRA_TRADE_INFO, tradeInfo);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return "未安装京东支付";
		}
		activity.startActivityForResult(intent, requestCode);
		return null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
