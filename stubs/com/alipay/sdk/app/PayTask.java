// Stand-in for Alipay's SDK: PayTask, with only what this SDK calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. It is a stand-in: no Alipay screen is shown and nothing
 * is charged. pay answers in Alipay's result format resultStatus={..};memo={..};result={..}:
 * 4000 for an empty order, otherwise 6001 (user cancelled) unless a test set the next status with
 * setResultStatusForTest.
 */
public class PayTask {
	private static final String VERSION = "15.0.0-standin";

	/** The status a test set for the next pay, or null for none. */
	private static String nextStatusForTest;

	/**
	 * The activity is ignored here. Alipay's PayTask uses it to open its payment page.
	 */
	public PayTask(Activity activity) {
	}

	/** Test only: the next pay answers with this resultStatus (e.g. "9000" paid). */
	public static synchronized void setResultStatusForTest(String resultStatus) {
		nextStatusForTest = resultStatus;
	}

	private static synchronized String takeStatusForTest() {
		String status = nextStatusForTest;
		nextStatusForTest = null;
		return status;
	}

	public String pay(String orderInfo) {
		String status = takeStatusForTest();
		if (orderInfo == null || orderInfo.trim().length() == 0) {
			status = "4000";
		} else if (status == null) {
			status = "6001";
		}
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
	}

	public String getVersion() {
		return VERSION;
	}

	private static String memo(String status) {
		if ("9000".equals(status)) {
			return "";
		} else if ("8000".equals(status)) {
			return "正在处理中";
		} else if ("4000".equals(status)) {
			return "订单支付失败";
		} else if ("6001".equals(status)) {
			return "用户中途取消";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		}
		return "";
	}
}
