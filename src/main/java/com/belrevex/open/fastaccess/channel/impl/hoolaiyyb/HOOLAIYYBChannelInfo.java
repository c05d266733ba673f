/*
 * Extends the base payment settings with a group of yyb_ credential fields and some in-game
 * currency settings: coin name, rate, zone id and a sandbox account. Every value is stored and
 * returned exactly as set, with no validation.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiyyb;

import com.belrevex.open.fastaccess.channel.impl.belrevex.BelrevexPayChannelInfo;

/**
 * 应用宝channel信息
 */
public class HOOLAIYYBChannelInfo extends BelrevexPayChannelInfo {
	
	private String yyb_qqAppId;//qq互联Id

	private String yyb_qqAppKey;// qq互联秘钥
	
	private String yyb_wxAppId;//微信Id
	
	private String yyb_wxAppKey;//微信秘钥
	
	private String sandboxie;//测试账号
	
	private String coinName;//币名称
	
	/**
	 * rate is a boxed Integer, so it is null until set. Unboxing it to an int before setRate has
	 * been called throws NullPointerException.
	 */
	private Integer rate;//汇率
	
	private String zoneId;//分区id
	
	private String yyb_msdkKey;
	
	public String getYyb_qqAppId() {
		return yyb_qqAppId;
	}

	/**
	 * The yyb_ setters assign without "this." because the parameter names differ from the field
	 * names. A renamed parameter that matched its field would silently assign to itself.
	 */
	public void setYyb_qqAppId(String yybQqAppId) {
		yyb_qqAppId = yybQqAppId;
	}

	public String getYyb_qqAppKey() {
		return yyb_qqAppKey;
	}

	public void setYyb_qqAppKey(String yybQqAppKey) {
		yyb_qqAppKey = yybQqAppKey;
	}

	public String getYyb_wxAppId() {
		return yyb_wxAppId;
	}

	public void setYyb_wxAppId(String yybWxAppId) {
		yyb_wxAppId = yybWxAppId;
	}

	public String getYyb_wxAppKey() {
		return yyb_wxAppKey;
	}

	public void setYyb_wxAppKey(String yybWxAppKey) {
		yyb_wxAppKey = yybWxAppKey;
	}

	public String getSandboxie() {
		return sandboxie;
	}

	public void setSandboxie(String sandboxie) {
		this.sandboxie = sandboxie;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getYyb_msdkKey() {
		return yyb_msdkKey;
	}

	public void setYyb_msdkKey(String yybMsdkKey) {
		yyb_msdkKey = yybMsdkKey;
	}

	
}
