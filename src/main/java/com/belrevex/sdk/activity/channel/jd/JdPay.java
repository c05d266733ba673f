/*
 * Starts a JD payment through the WePay library: process loads a saved token from private
 * preferences, fills a TradeInfo with the order fields, signs it with the merchant private key
 * from the shared channel info, and calls WePay.pay. The static SharedPreferences handle is set
 * only by process, so saveToken is a no-op until process has run at least once. A token stored by
 * saveToken is read back on the next payment.
 */
package com.belrevex.sdk.activity.channel.jd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.impl.belrevex.BelrevexPayChannelInfo;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.WePay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import sun.misc.BASE64Encoder;

import talrinor.app.server.util.SignUtil;

public class JdPay extends AbstractChannelPay {
	private final static String JD_TOKEN = "token";
	public final static int result_Code = 8;
	/**
	 * Shared by all instances and by the static saveToken; null until the first process call.
	 */
	private static SharedPreferences sp = null;
	public static void saveToken(String token) {
		// Null or empty tokens are ignored, so a saved token is never overwritten with an empty
		// one.
		if (sp == null || Strings.isNullOrEmpty(token)) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(JD_TOKEN, token);
		// commit writes synchronously, so the token is stored before saveToken returns.
		editor.commit();
	}

	public JdPay(String itemName, int amount, String callBackInfo,
			String chargeOpenApiUrl, Long uid, String notLoginUid, int channelId) {
		super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
	}

	@Override
	public void process(Activity activity) {
		sp = activity.getSharedPreferences("JdTokenInfo", Activity.MODE_PRIVATE);
		String token = sp.getString(JD_TOKEN, "");
		
		BelrevexPayChannelInfo channelInfo = AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo();
		// The notify channel is the JD channel name plus "/" and the build's channel id, e.g. name
		// j and id 5 give the path /validate_j/5.hl.
		String nUrl = getNotifyUrl(channelInfo.getJd_Channel() + "/" + AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getChannelInfo().getId());
		String cbInfo = getCallBackInfo(this.uid, this.channelId, this.callBackInfo, this.notLoginUid);
		
		TradeInfo tradeInfo = new TradeInfo();
		if (!Strings.isNullOrEmpty(token)) {
			tradeInfo.token = token;
		}
        tradeInfo.merchantNum = channelInfo.getJd_merchantNum();
        // Prefixing channelId to a random UUID gives a distinct trade number per call, e.g.
        // channelId 3 yields "3_" followed by the UUID.
        tradeInfo.tradeNum = channelId + "_" + UUID.randomUUID().toString();
        tradeInfo.tradeName = itemName;
        tradeInfo.merchantRemark = cbInfo;
        tradeInfo.tradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        tradeInfo.tradeAmount = amount;
        tradeInfo.currency = "CNY";
        tradeInfo.notifyUrl = nUrl;
        // These keys are left out of the signed string: merchantSign holds the signature itself,
        // and serialVersionUID is not order data.
        List<String> unSignedKeyList = Arrays.asList(
                new String[]{"merchantSign", "serialVersionUID"});
        String content;
		try {
			// All other fields must be set before this line because signString reads them;
			// merchantSign is assigned last, from the signed bytes encoded in Base64.
			content = SignUtil.signString(tradeInfo, unSignedKeyList);
			byte[] sourceData = content.getBytes("UTF-8");
			BASE64Encoder encoder = new BASE64Encoder();
			tradeInfo.merchantSign = encoder.encodeBuffer(SignUtil.sign(sourceData, channelInfo.getJd_privateKey()));
		} catch (Exception e) {
		}
		
        // WePay.pay receives result_Code, and any non-empty message it returns is shown as a
        // toast.
        String message = WePay.pay(activity, tradeInfo, result_Code);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
	}
	
}
