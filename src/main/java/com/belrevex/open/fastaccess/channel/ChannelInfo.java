/*
 * Holds one channel's identity and settings, bound by fastjson from the build settings.
 * AbstractChannelInterfaceImpl sends id and channel with the session check and writes id into the
 * payment string.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 渠道信息: id and code of the channel, its display name, and the channel's own settings
 * (extendInfo, a JSON text that the channel class reads).
 */
public class ChannelInfo {

	private int id;
	private String channel;
	private String channelName;
	private String extendInfo;
	/**
	 * Boxed, unlike id, so an absent value stays null rather than 0.
	 */
	private Integer productId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}
}
