// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: TLog, with only what this SDK calls.
package com.tencent.android.tpush.logging;

import android.util.Log;

/**
 * Stand-in for the Tencent push library's TLog: logging through android.util.Log.
 */
public class TLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg == null ? "null" : msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
