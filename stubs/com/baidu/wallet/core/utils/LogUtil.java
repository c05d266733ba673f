// Stand-in for the Baidu wallet SDK: LogUtil, with only what this SDK calls.
package com.baidu.wallet.core.utils;

import android.util.Log;

/**
 * Stand-in for the Baidu wallet SDK's LogUtil: debug logging through android.util.Log.
 */
public class LogUtil {
	private static final String TAG = "BaiduWallet";

	public static void logd(String msg) {
		Log.d(TAG, msg == null ? "null" : msg);
	}
}
