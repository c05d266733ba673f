/*
 * Carries the package's build settings as fastjson binds them from the buildPackageInfo object:
 * the access and charge server base URLs, the product id, the channel, and the channel's string
 * parameters. FastSdk fills it and passes it to the channel's constructor, which keeps the
 * parameter map as parms.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * 打包信息: the build settings that the package ships (see FastSdk): the servers, the product, the
 * channel and the channel's parameters.
 */
public class BuildPackageInfo {

	private String accessOpenApiUrl;
	private String chargeOpenApiUrl;
	private int productId;
	private ChannelInfo channelInfo;
	private Map<String, String> parms;

	public String getAccessOpenApiUrl() {
		return accessOpenApiUrl;
	}

	public void setAccessOpenApiUrl(String accessOpenApiUrl) {
		this.accessOpenApiUrl = accessOpenApiUrl;
	}

	public String getChargeOpenApiUrl() {
		return chargeOpenApiUrl;
	}

	public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
		this.chargeOpenApiUrl = chargeOpenApiUrl;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public Map<String, String> getParms() {
		return parms;
	}

	public void setParms(Map<String, String> parms) {
		this.parms = parms;
	}
}
