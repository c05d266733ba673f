/*
 * Opens a mobile payment page by building a query URL for the charge endpoint and showing it in
 * CfgActivity. process takes the base URL from the shared build package info and adds the amount,
 * the Wi-Fi MAC as terminal id, the encoded item name, two callback URLs and the attach string,
 * then closes the calling activity.
 */
package com.belrevex.sdk.activity.channel.yj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.sdk.activity.CfgActivity;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 易宝支付方式,在CfgActivity中打开移动端支付页面
 */
public class YjPay extends AbstractChannelPay {

    public YjPay(String itemName, int amount, String callBackInfo, String chargeOpenApiUrl, Long uid, String notLoginUid, int channelId) {
        super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
    }

    @Override
    public void process(Activity activity) {

        // The base URL comes from the shared build package info, not from the chargeOpenApiUrl
        // passed to the constructor; it prefixes both the page path and the server callback path.
        String chargeOpenapiUrl = AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getChargeOpenApiUrl();
        String attach = getCallBackInfo(uid, channelId, callBackInfo, notLoginUid);

        Log.d("fastaccess","一键支付");
        String pay_terminalid = getMac(activity);
        // The callback path ends in the channel id; for example, channelId 5 gives base +
        // "/pay/callback/5.hl".
        String pay_callbackurl = chargeOpenapiUrl+"/pay/callback/"+channelId+".hl";
        String pay_fcallbackurl = "http://mobiletest.yeepay.com/demo/pay/callback";


        StringBuilder url = new StringBuilder();
        try {
            url.append(chargeOpenapiUrl).append("/pay/mobile_pay.hl?");
            url.append("amount=").append(amount);
            url.append("&terminalid=").append(pay_terminalid);
            // Only the item name is URL-encoded here; amount, terminal id, callback URLs and
            // attach are appended as they are.
            url.append("&productname=").append(URLEncoder.encode(itemName, "utf-8"));
            url.append("&callbackurl=").append(pay_callbackurl);
            url.append("&fcallbackurl=").append(pay_fcallbackurl);
            url.append("&attach=").append(attach);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URL stops after "productname=" and is still passed to
            // CfgActivity below.
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url.toString());

        Intent intent = new Intent(activity, CfgActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns the MAC address of the current Wi-Fi connection, or null when the Wi-Fi service or
     * its connection info is absent; the IP is derived only for the log line.
     */
    private String getMac(Activity activity) {
        String mac = null, ip = null;
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null == wifi ? null : wifi.getConnectionInfo();
        if (null != info) {
            mac = info.getMacAddress();
            ip = int2ip(info.getIpAddress());
        }
        Log.d("fastaccess", "mac:" + mac + ",ip:" + ip);
        return mac;
    }

    private String int2ip(long ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }


}
