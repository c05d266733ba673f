/*
 * Opens the card payment form for this channel. process packs the amount, the pass-through string
 * from getCallBackInfo, the channel notify address and the order server address into extras, which
 * YeePayActivity reads back in onCreate under the same keys.
 */
package com.belrevex.sdk.activity.channel.yee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;

public class YeePay extends AbstractChannelPay {

    public YeePay(String itemName, int amount, String callBackInfo, String chargeOpenApiUrl, Long uid,
            String notLoginUid, int channelId) {
        super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
    }

    public void process(final Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("amount", amount);
        // These key names must match the ones read in YeePayActivity.onCreate; if a key is renamed
        // on one side only, that field arrives as null there, or as 0 for amount.
        bundle.putString("callBackInfo", this.getCallBackInfo(this.uid, this.channelId, callBackInfo, notLoginUid));
        bundle.putString("notifyUrl",
                getNotifyUrl(AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo().getYeepay_Channel()));
        bundle.putString("chargeOpenApiUrl", this.chargeOpenApiUrl);
        Intent intent = new Intent(activity, YeePayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
