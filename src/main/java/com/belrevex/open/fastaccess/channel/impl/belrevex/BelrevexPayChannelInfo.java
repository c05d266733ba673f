/*
 * Mutable holder for payment configuration, made of groups of string settings plus a landscape
 * flag. Most groups start with a *_Channel field, followed by that group's ids, keys and codes.
 * Every getter returns its field as stored, and every setter overwrites its field without
 * validation. Unset strings therefore stay null, and landscape stays false until it is set.
 * HOOLAIYYBChannelInfo extends this class with further fields.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

public class BelrevexPayChannelInfo {

	/**
	 * The yj group has only its channel field, with no further settings.
	 */
	private String yj_Channel;

	/**
	 * The mm group holds a channel, an app id, an app key and pay codes. All pay codes sit in one
	 * String, and how it is split is left to its users.
	 */
	private String mm_Channel;
	private String mm_AppId;
	private String mm_AppKey;
	private String mm_PayCodes;

	/**
	 * The wx group holds a channel plus five credential fields: app id, app secret, app key,
	 * partner and partner key.
	 */
	private String wx_Channel;
	private String wx_appId;
	private String wx_appSecret;
	private String wx_appKey;
	private String wx_partner;
	private String wx_partnerKey;

	/**
	 * The ali group holds a channel, a partner, a seller and a private/public key pair, all kept
	 * as plain strings.
	 */
	private String ali_Channel;
	private String ali_partner;
	private String ali_seller;
	private String ali_privateKey;
	private String ali_publicKey;

	/**
	 * cft has only a channel field. The yeepay group that follows adds a merchant id and a key.
	 */
	private String cft_Channel;
	private String yeepay_Channel;
	private String yeepay_p1_MerId;
	private String yeepay_key;

	/**
	 * bd has only a channel field.
	 */
	private String bd_Channel;

	/**
	 * The jd group holds a channel, a merchant number and a private key.
	 */
	private String jd_Channel;
	private String jd_merchantNum;
	private String jd_privateKey;

	// 代表是横屏还是竖屏，默认情况下为竖屏
	private boolean landscape = false;

	/**
	 * The accessors below follow a different order from the fields. Setter parameters drop the
	 * underscores, so setWx_appId takes wxAppId but still writes wx_appId.
	 */
	public String getWx_Channel() {
		return this.wx_Channel;
	}

	public void setWx_Channel(String wxChannel) {
		this.wx_Channel = wxChannel;
	}

	public String getWx_appId() {
		return this.wx_appId;
	}

	public void setWx_appId(String wxAppId) {
		this.wx_appId = wxAppId;
	}

	public String getWx_appSecret() {
		return this.wx_appSecret;
	}

	public void setWx_appSecret(String wxAppSecret) {
		this.wx_appSecret = wxAppSecret;
	}

	public String getWx_appKey() {
		return this.wx_appKey;
	}

	public void setWx_appKey(String wxAppKey) {
		this.wx_appKey = wxAppKey;
	}

	public String getWx_partner() {
		return this.wx_partner;
	}

	public void setWx_partner(String wxPartner) {
		this.wx_partner = wxPartner;
	}

	public String getWx_partnerKey() {
		return this.wx_partnerKey;
	}

	public void setWx_partnerKey(String wxPartnerKey) {
		this.wx_partnerKey = wxPartnerKey;
	}

	public String getYeepay_Channel() {
		return this.yeepay_Channel;
	}

	public void setYeepay_Channel(String yeepayChannel) {
		this.yeepay_Channel = yeepayChannel;
	}

	public String getYeepay_p1_MerId() {
		return this.yeepay_p1_MerId;
	}

	/**
	 * The parameter name drops the yeepay prefix, but the setter still writes yeepay_p1_MerId.
	 */
	public void setYeepay_p1_MerId(String p1MerId) {
		this.yeepay_p1_MerId = p1MerId;
	}

	public String getYeepay_key() {
		return this.yeepay_key;
	}

	public void setYeepay_key(String yeepayKey) {
		this.yeepay_key = yeepayKey;
	}

	public String getAli_Channel() {
		return this.ali_Channel;
	}

	public void setAli_Channel(String aliChannel) {
		this.ali_Channel = aliChannel;
	}

	public String getAli_partner() {
		return this.ali_partner;
	}

	public void setAli_partner(String aliPartner) {
		this.ali_partner = aliPartner;
	}

	public String getAli_privateKey() {
		return this.ali_privateKey;
	}

	public void setAli_privateKey(String aliPrivateKey) {
		this.ali_privateKey = aliPrivateKey;
	}

	public String getAli_publicKey() {
		return this.ali_publicKey;
	}

	public void setAli_publicKey(String aliPublicKey) {
		this.ali_publicKey = aliPublicKey;
	}

	public String getAli_seller() {
		return this.ali_seller;
	}

	public void setAli_seller(String aliSeller) {
		this.ali_seller = aliSeller;
	}

	public String getCft_Channel() {
		return this.cft_Channel;
	}

	public void setCft_Channel(String cftChannel) {
		this.cft_Channel = cftChannel;
	}

	public String getYj_Channel() {
		return this.yj_Channel;
	}

	public void setYj_Channel(String yjChannel) {
		this.yj_Channel = yjChannel;
	}

	public String getMm_Channel() {
		return this.mm_Channel;
	}

	public void setMm_Channel(String mmChannel) {
		this.mm_Channel = mmChannel;
	}

	public String getMm_AppId() {
		return this.mm_AppId;
	}

	public void setMm_AppId(String mmAppId) {
		this.mm_AppId = mmAppId;
	}

	public String getMm_AppKey() {
		return this.mm_AppKey;
	}

	public void setMm_AppKey(String mmAppKey) {
		this.mm_AppKey = mmAppKey;
	}

	public String getMm_PayCodes() {
		return this.mm_PayCodes;
	}

	public void setMm_PayCodes(String mmPayCodes) {
		this.mm_PayCodes = mmPayCodes;
	}

	public String getBd_Channel() {
		return this.bd_Channel;
	}

	public void setBd_Channel(String bdChannel) {
		this.bd_Channel = bdChannel;
	}

	public String getJd_Channel() {
		return this.jd_Channel;
	}

	public void setJd_Channel(String jdChannel) {
		this.jd_Channel = jdChannel;
	}

	public String getJd_merchantNum() {
		return this.jd_merchantNum;
	}

	public void setJd_merchantNum(String jdMerchantNum) {
		this.jd_merchantNum = jdMerchantNum;
	}

	public String getJd_privateKey() {
		return this.jd_privateKey;
	}

	public void setJd_privateKey(String jdPrivateKey) {
		this.jd_privateKey = jdPrivateKey;
	}

	public boolean isLandscape() {
		return this.landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}
}
