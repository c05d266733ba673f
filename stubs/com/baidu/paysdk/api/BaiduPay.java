// Stand-in for the Baidu wallet SDK: BaiduPay, with only what this SDK calls.
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

/**
 * Stand-in for the Baidu wallet SDK's BaiduPay. It is a stand-in: no wallet screen is shown and
 * nothing is charged. doPay answers on the main looper with 2 (cancelled), or 6 (failed) for an
 * empty order, unless a test set the next state with setStateCodeForTest.
 */
public class BaiduPay {
	public static final int STATE_CANCEL = 2;
	public static final int STATE_FAIL = 6;

	private static final BaiduPay INSTANCE = new BaiduPay();

	/** The state a test set for the next doPay, or null for none. */
	private static Integer nextStateForTest;

	private BaiduPay() {
	}

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	/** Test only: the next doPay answers with this state code (0 paid). */
	public static synchronized void setStateCodeForTest(int stateCode) {
		nextStateForTest = Integer.valueOf(stateCode);
	}

	private static synchronized Integer takeStateForTest() {
		Integer state = nextStateForTest;
		nextStateForTest = null;
		return state;
	}

	public void doPay(Context context, String orderInfo, final PayCallBack callBack, Map<String, String> params) {
		Integer forTest = takeStateForTest();
		final int state;
		if (orderInfo == null || orderInfo.trim().length() == 0) {
			state = STATE_FAIL;
		} else if (forTest != null) {
			state = forTest.intValue();
		} else {
			state = STATE_CANCEL;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(state, describe(state));
			}
		});
	}

	private static String describe(int state) {
		switch (state) {
		case 0:
			return "支付成功";
		case 1:
			return "支付处理中";
		case 2:
			return "用户取消";
		case 3:
			return "不支持该种支付方式";
		case 4:
			return "无效的登录状态";
		case 5:
			return "登录失败";
		case 6:
			return "支付失败";
		case 7:
			return "退出登录";
		default:
			return "未知状态";
		}
	}
}
