/*
 * Static statistics hooks for lifecycle events, the app key and the channel. Every method body is
 * empty, so calls have no effect.
 */
package com.belrevex.open.fastaccess.channel.statistics;

import android.content.Context;

public class StatisticsUtil {
	public static void onCreate(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setAppKey(String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
