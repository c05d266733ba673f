/*
 * Offers the push API as a no-op singleton. Registration and callback calls only write a debug log
 * line, and the lifecycle hooks do nothing. Adding a local notification always returns -1, the
 * not-added result that PushInterface defines.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

/**
 * <p>
 * 信鸽推送：如不需要推送进行代码优化，可以使用此类
 * </p>
 * Push is not part of this build: like SmsPayVoidImpl, every call is accepted and logged, and
 * nothing is sent or shown.
 */
public class XGPushVoidImpl {

	private static final String TAG = "fastaccess_push";

	private static XGPushVoidImpl instance;

	/**
	 * Synchronised lazy creation, so concurrent first calls share one instance. The object holds
	 * no state, so sharing it changes nothing.
	 */
	public static synchronized XGPushVoidImpl getInstance() {
		if (instance == null) {
			instance = new XGPushVoidImpl();
		}
		return instance;
	}

	private XGPushVoidImpl() {
	}

	public void regist(Context context, long accessId, String accessKey, int productId,
			int channelId, String channelName) {
		Log.d(TAG, "regist accessId=" + accessId + " accessKey=" + accessKey + " productId="
				+ productId + " channelId=" + channelId + " channel=" + channelName);
	}

	/**
	 * Same as the short form, with the server id and uid added to the log line; uid may be null.
	 */
	public void regist(Context context, long accessId, String accessKey, int productId,
			int channelId, String channelName, String serverId, Long uid) {
		Log.d(TAG, "regist accessId=" + accessId + " accessKey=" + accessKey + " productId="
				+ productId + " channelId=" + channelId + " channel=" + channelName + " serverId="
				+ serverId + " uid=" + uid);
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onNewIntent(Context context, Intent intent) {
	}

	public void setPushCallback(PushCallbackInterface callback) {
		Log.d(TAG, "setPushCallback " + callback);
	}

	public void clearLocalNotifications(Context context) {
		Log.d(TAG, "clearLocalNotifications");
	}

	public long addLocalNotification(Context context, LocalMessage msg) {
		Log.d(TAG, "addLocalNotification not added: push is not part of this build");
		// -1 tells callers that nothing was scheduled, so there is no real id to keep for
		// cancelling.
		return -1;
	}
}
