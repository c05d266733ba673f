/*
 * Lets the game register a push receiver and manage local notifications.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

/**
 * 推送接口, from ChannelInterface.getPushInterface
 */
public interface PushInterface {

	void setPushCallback(PushCallbackInterface callback);

	void clearLocalNotifications(Context context);

	/** the notification's id, or -1 when it was not added */
	long addLocalNotification(Context context, LocalMessage msg);
}
