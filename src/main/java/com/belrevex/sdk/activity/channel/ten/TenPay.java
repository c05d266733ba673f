/*
 * Requests a payment page address for the TenPay channel and hands it to CfgActivity for display.
 * process builds a GET address on the order server from the pass-through info, the channel's
 * notify address and a callback page, then sends it through HttpTask. When the response has type 1
 * and Util.checkHttpResponse accepts it, the response body itself is treated as the page address.
 * Once CfgActivity is started the calling activity is finished, so the caller is not returned to.
 */
package com.belrevex.sdk.activity.channel.ten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.CfgActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 财付通渠道
 */
public class TenPay extends AbstractChannelPay {
    /**
     * @param itemName
     *            商品名称
     * @param amount 金额
     * @param callBackInfo 支付透传参数
     * @param chargeOpenApiUrl
     * @param notLoginUid 游客模式划拨用的游客id
     * @param uid 用户id
     * @param channelId 渠道id
     */
    public TenPay(String itemName, int amount, String callBackInfo, String chargeOpenApiUrl, Long uid,
            String notLoginUid, int channelId) {
        super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
    }

    public void process(final Activity activity) {
        // The order server address is read again from the build package info, not taken from the
        // chargeOpenApiUrl given to the constructor, so both the request address and the callback
        // page follow that configuration.
        String chargeOpenApiUrl = AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getChargeOpenApiUrl();// 订单服务器
        String attach = getCallBackInfo(uid, channelId, callBackInfo, notLoginUid);// 透传参数
        String nUrl = getNotifyUrl(AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo()
                .getCft_Channel());// 通知地址
        String cUrl = chargeOpenApiUrl + "/callback_url.hl";// 提示页面

        Log.d("fastaccess", "财付通");
        String url = null;
        try {
            // Only itemName goes through UTF-8 URL encoding; attach, nUrl and cUrl are appended
            // exactly as they were built above.
            url = chargeOpenApiUrl + "/getPayUrl.hl?&" + "callBackInfo=" + attach + "&amount=" + amount
                    + "&notifyUrl=" + nUrl + "&callback_url=" + cUrl + "&itemName="
                    + URLEncoder.encode(itemName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpTask(activity, new AsyncHttpResponse() {
            public void getMsg(int type, String msg) {
                // Type 1 marks a completed request; any other type is shown to the user as the
                // status number in the toast.
                if (1 == type) {
                    if (Util.checkHttpResponse(msg)) { // 正常

                        Log.d("fastaccess", "请求结果：" + msg);
                        Bundle bundle = new Bundle();
                        // The response body is passed on unchanged under the "url" key for
                        // CfgActivity.
                        bundle.putString("url", msg);
                        Intent intent = new Intent(activity, CfgActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        // Finishing here takes this activity off the back stack, so leaving
                        // CfgActivity does not come back to it.
                        activity.finish();

                    } else { // 请求异常
                        BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show(); // 若发生异常，则提示用户

                    }
                } else { // 请求异常
                    BelrevexToast.makeText(activity, "请求失败，status=" + type, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(url).execute();
    }

}
