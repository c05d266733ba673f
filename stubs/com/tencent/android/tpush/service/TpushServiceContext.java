// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: TpushServiceContext, with only what this SDK calls.
package com.tencent.android.tpush.service;

import android.content.Context;

/**
 * Stand-in for the Tencent push library's TpushServiceContext: the push service's context, set
 * when the service starts.
 */
public class TpushServiceContext {
	private static volatile Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context value) {
		context = value;
	}
}
