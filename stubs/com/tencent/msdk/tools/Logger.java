// Stand-in for Tencent MSDK (QQ / WeChat sign-in): Logger, with only what this SDK calls.
package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Stand-in for Tencent MSDK's Logger: debug logging through android.util.Log.
 */
public class Logger {
	private static final String TAG = "MSDK";

	public static void d(String msg) {
		Log.d(TAG, msg == null ? "null" : msg);
	}
}
