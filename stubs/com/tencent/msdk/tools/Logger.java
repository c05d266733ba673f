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
