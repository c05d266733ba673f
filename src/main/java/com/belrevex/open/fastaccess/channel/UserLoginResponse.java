/*
 * Holds the account that validateSid stores after a successful session check: the access server's
 * numeric uid, an access token and the channel identity.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The account that the access server gives a channel user once its session is checked.
 */
public class UserLoginResponse {

	/**
	 * Boxed, so it is null when the answer carries no uid; getCallBackInfo then writes no uid.
	 */
	private Long uid;
	private String accessToken;
	private String channel;
	private String channelUid;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}
}
