/*
 * Pays through single channels from PayActivity and checks three things: the order the server
 * records, what the game hears, and which screen or intent each channel starts. payWith opens
 * PayActivity with one switch character and presses pay. payAgain builds a channel directly
 * through a constructor reference, with the arguments the test expects PayActivity to pass, and
 * waits until heard reaches the given size. The jdPay test rebuilds the public key from the
 * channel's PKCS#8 private key to verify the SHA1withRSA signature.
 */
package com.belrevex.sdk.activity.channel;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.alipay.sdk.app.PayTask;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.sdk.ScreenTestCase;
import com.belrevex.sdk.activity.CfgActivity;
import com.belrevex.sdk.activity.PayActivity;
import com.belrevex.sdk.activity.channel.ali.AliPay;
import com.belrevex.sdk.activity.channel.baidu.BaiduPay;
import com.talrinor.wepay.TradeInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import sdkserver.SdkServerStandIn.Order;

public class PayChannelsTest extends ScreenTestCase {

	private PayActivity payWith(String channel) {
		PayActivity pay = openPay(channel, 1250);
		click(pay, "hl_btn_doPay");
		return pay;
	}

	private void assertOrder(String channel) {
		// Only the last recorded order is checked, so it must belong to the pay just made.
		Order o = server.orders().get(server.orders().size() - 1);
		assertEquals(Arrays.asList(channel, "1250", "宝石", "g7"), Arrays.asList(o.channel, o.money, o.itemName, o.notLoginUid));
	}

	private interface Channel {
		/**
		 * The parameter order matches the AliPay and BaiduPay constructors, so AliPay::new and
		 * BaiduPay::new fit this interface.
		 */
		AbstractChannelPay of(String itemName, int amount, String callBackInfo, String url, Long uid, String notLoginUid, int channelId);
	}

	/** the channel started again as PayActivity starts it, until the game hears the answer */
	private void payAgain(Channel channel, int heardCount) {
		channel.of("宝石", 1250, "cb1", server.chargeUrl(), 0L, "g7", 201).process(activity);
		waitFor(() -> heard.size() == heardCount);
	}

	@Test
	public void aliPayPaysTheChargeServersOrderAndReadsTheResultStatus() {
		initSdk();
		PayActivity pay = payWith("1");
		waitFor(() -> heard.size() == 2);
		assertOrder("alipay");
		assertTrue(pay.isFinishing());
		// The first AliPay run, before any status was set, reported a cancel failure. With status
		// 9000 the next run is expected to succeed, and with 8000 to report in-progress.
		PayTask.setResultStatusForTest("9000");
		payAgain(AliPay::new, 3);
		PayTask.setResultStatusForTest("8000");
		payAgain(AliPay::new, 4);
		assertEquals(Arrays.asList("payFail:用户主动取消支付，或者系统返回的错误", "paySuccess:订单支付成功", "payFail:正在处理中"),
				heard.subList(1, 4));
	}

	@Test
	public void baiduPayToastsACancelAndReportsEachState() {
		initSdk();
		payWith("7");
		waitFor(() -> heard.size() == 2);
		assertOrder("baidupay");
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		// State code 0 is expected to give success and 1 in-progress, matching the order of the
		// heard entries below.
		com.baidu.paysdk.api.BaiduPay.setStateCodeForTest(0);
		payAgain(BaiduPay::new, 3);
		com.baidu.paysdk.api.BaiduPay.setStateCodeForTest(1);
		payAgain(BaiduPay::new, 4);
		assertEquals(Arrays.asList("payFail:用户主动取消支付，或者系统返回的错误", "paySuccess:订单支付成功", "payFail:正在处理中"),
				heard.subList(1, 4));
	}

	@Test
	public void jdPayHandsWePayATradeSignedWithTheMerchantKey() throws Exception {
		initSdk();
		PayActivity pay = payWith("8");
		// With no app answering WePay's pay action, the channel only toasts and starts nothing.
		// Installing one and pressing pay again starts it.
		assertEquals("未安装京东支付", ShadowToast.getTextOfLatestToast());
		assertNull(started(pay));
		installWePay();
		click(pay, "hl_btn_doPay");
		TradeInfo t = (TradeInfo) started(pay).getSerializableExtra("tradeInfo");
		assertEquals(wrappedCallBackInfo(), t.merchantRemark);
		assertEquals(server.chargeUrl() + "/validate_jdpay/201.hl", t.notifyUrl);
		assertTrue(t.tradeNum.startsWith("201_"));
		// The signed string lists the fields as key=value pairs joined by & in alphabetical key
		// order, with the merchant number and currency fixed.
		String signed = "currency=CNY&merchantNum=22000001&merchantRemark=" + t.merchantRemark + "&notifyUrl=" + t.notifyUrl
				+ "&tradeAmount=1250&tradeName=宝石&tradeNum=" + t.tradeNum + "&tradeTime=" + t.tradeTime;
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// The channel config exposes only the private key, so the verifying public key is derived
		// from it.
		verifier.initVerify(publicKeyOf(AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo().getJd_privateKey()));
		verifier.update(signed.getBytes("UTF-8"));
		// merchantSign is decoded with the MIME decoder, which also accepts line breaks inside the
		// Base64 text.
		assertTrue(verifier.verify(Base64.getMimeDecoder().decode(t.merchantSign)));
	}

	private static java.security.PublicKey publicKeyOf(String privateKey) throws Exception {
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
		// A CRT private key holds the modulus and public exponent, which are all an RSA public key
		// needs.
		return rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
	}

	@Test
	public void tenPayAndYjPayOpenTheirPayPageInTheWebScreen() {
		initSdk();
		PayActivity ten = payWith("4");
		// The tenpay screen finishes only after its order request returns, hence the wait. The yj
		// screen below is already finishing right after the click.
		waitFor(ten::isFinishing);
		assertOrder("tenpay");
		Intent page = started(ten);
		assertEquals(CfgActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.chargeUrl() + "/pay/tenpay_page.hl?orderNo=" + server.orders().get(0).orderNo, page.getStringExtra("url"));

		PayActivity yj = payWith("5");
		assertTrue(yj.isFinishing());
		page = started(yj);
		assertEquals(CfgActivity.class.getName(), page.getComponent().getClassName());
		Uri url = Uri.parse(page.getStringExtra("url"));
		// clearQuery leaves the base page URL. Each query parameter is then compared by name, with
		// terminalid expected to be the Wi-Fi MAC address.
		assertEquals(server.chargeUrl() + "/pay/mobile_pay.hl", url.buildUpon().clearQuery().toString());
		WifiManager wifi = (WifiManager) yj.getSystemService(Context.WIFI_SERVICE);
		assertEquals(Arrays.asList("1250", wifi.getConnectionInfo().getMacAddress(), "宝石", server.chargeUrl() + "/pay/callback/201.hl",
				"http://mobiletest.yeepay.com/demo/pay/callback", wrappedCallBackInfo()),
				Arrays.asList(url.getQueryParameter("amount"), url.getQueryParameter("terminalid"), url.getQueryParameter("productname"), url.getQueryParameter("callbackurl"),
						url.getQueryParameter("fcallbackurl"), url.getQueryParameter("attach")));
	}
}
