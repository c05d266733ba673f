// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: ServiceUtils, with only what this SDK calls.
package com.tencent.android.tpush.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Tencent push library's ServiceUtils: the kind of the active network.
 */
public class ServiceUtils {

	/** "wifi", "mobile", or "none" when no network is connected. */
	@SuppressWarnings("deprecation")
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
