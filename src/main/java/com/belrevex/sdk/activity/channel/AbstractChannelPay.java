/*
 * Base for per-channel payment flows: the constructor stores the order parameters in protected
 * fields, and each subclass's process reads them, using the two helpers below to build the
 * callback info and the server notify URL.
 */
package com.belrevex.sdk.activity.channel;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;

public abstract class AbstractChannelPay {
	protected String itemName;
	protected int amount;
	protected String callBackInfo;
	protected String chargeOpenApiUrl;
	protected Long uid;
	protected String notLoginUid;
	protected int channelId;

	/**
	 * Delegates to the shared hcii instance with notLoginUid, a false flag and the given
	 * callBackInfo; the result is sent along with the order as its callback info.
	 */
	protected String getCallBackInfo(Long uid, int channelId, String callBackInfo, String notLoginUid) {
		return AbstractBelrevexChannelInterfaceImpl.hcii.getCallBackInfo(notLoginUid, false, callBackInfo);
	}

	/**
	 * Appends a channel-specific validation path to the server base, e.g. channel "c" gives
	 * chargeOpenApiUrl + "/validate_c.hl"; JdPay passes a value containing a slash, which ends up
	 * inside the path.
	 */
	protected String getNotifyUrl(String channel) {
		return chargeOpenApiUrl + String.format("/validate_%s.hl", channel);
	}
	
	public AbstractChannelPay(String itemName, int amount,
			String callBackInfo, String chargeOpenApiUrl, Long uid,
			String notLoginUid, int channelId) {
		this.itemName = itemName;
		this.amount = amount;
		this.callBackInfo = callBackInfo;
		this.chargeOpenApiUrl = chargeOpenApiUrl;
		this.uid = uid;
		this.notLoginUid = notLoginUid;
		this.channelId = channelId;
	}

	/** 业务逻辑处理接口，各个渠道不一样，必须实现，因此定义为抽象类 */
	public abstract void process(final Activity activity);

}
