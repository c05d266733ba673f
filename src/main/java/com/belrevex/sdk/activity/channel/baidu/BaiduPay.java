/*
 * Runs a Baidu wallet payment: process fetches an order string from the server's Baidu endpoint
 * and passes it to the Baidu pay SDK with an empty extra-parameter map. It then routes the SDK's
 * state code through handlepayResult to the shared pay callback. Unlike the Alipay flow, there is
 * no worker thread or Handler here, and this class does not finish the activity. Every SDK outcome
 * ends in exactly one onSuccess or onFail call, and codes other than 0 and 1 show a toast first.
 */
package com.belrevex.sdk.activity.channel.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.utils.LogUtil;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaiduPay extends AbstractChannelPay{
	public BaiduPay(String itemName, int amount,
			String callBackInfo, String chargeOpenApiUrl, Long uid,
			String notLoginUid, int channelId) {
		super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
	}

	@Override
	public void process(final Activity activity) {
		// Uses the Baidu channel name for the notify URL; only itemName is URL-encoded when the
		// order request is built below.
		String nUrl = getNotifyUrl(AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo().getBd_Channel());
		String cbInfo = getCallBackInfo(this.uid, this.channelId, this.callBackInfo, this.notLoginUid);
		String url = null;
        try {
        	url = chargeOpenApiUrl + "/getBaiduPayOrderInfo.hl?notifyUrl=" + nUrl + "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo=" + cbInfo;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		Log.d("fastaccess", "充值获取订单信息URL：" + url);
		new HttpTask(activity,
				new AsyncHttpResponse() {
					@Override
					public void getMsg(int status, String msg) {
						// A status other than 1 shows a toast with the status and stops without
						// calling the pay callback.
						if (1 == status) {
							if (!Util.checkHttpResponse(msg)) {
								BelrevexToast.makeText(activity,
										"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
								return;
							}
							Log.d("fastaccess", "请求结果：" + msg);
							// Passed to doPay empty, so no extra parameters are sent to the SDK.
							Map<String, String> map = new HashMap<String, String>();
							com.baidu.paysdk.api.BaiduPay.getInstance().doPay(activity, msg, new PayCallBack() {
								
								@Override
								public boolean isHideLoadingDialog() {
									return false;
								}
								
								@Override
								public void onPayResult(int stateCode, String payDesc) {
									Log.d("fastaccess", "stateCode=" + stateCode + "#payDesc=" + payDesc);
									// Every SDK outcome goes through handlepayResult, using the
									// activity captured from process.
									handlepayResult(activity, stateCode, payDesc);
								}
							}, map);
						} else {
							BelrevexToast.makeText(activity,
									"请求失败，status=" + status, Toast.LENGTH_LONG).show();
						}
					}
				}).setUrl(url).execute();
		
	}

	
	/**
	 * Maps the SDK state code to the callback. Code 0 calls onSuccess, and code 1 calls onFail
	 * with the in-progress text; both return early. Every other code shows a short toast and then
	 * breaks out of the switch to the single generic onFail below, e.g. code 9 shows "支付失败9"
	 * before failing.
	 */
	private void handlepayResult(Activity activity, int stateCode, String payDesc) {
        // payDesc must be non-null here, since its length is read for the log.
        LogUtil.logd("payDesc=" + payDesc + "#len=" + payDesc.length());
        
        switch (stateCode) {
        case 0:
            AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onSuccess("订单支付成功");
            return;
        case 1:
            AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("正在处理中");
            return;
        case 2: Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();//取消        
            break;
        case 3: Toast.makeText(activity, "不支持该种支付方式", Toast.LENGTH_SHORT).show();//不支持该种支付方式               
            break;
        case 4: Toast.makeText(activity, "无效的登陆状态", Toast.LENGTH_SHORT).show();//无效的登陆状态                
            break;
        case 5: Toast.makeText(activity, "登陆失败", Toast.LENGTH_SHORT).show();//登陆失败               
            break;
        case 6: Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();//支付失败               
            break;
        case 7: Toast.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();//退出登录              
            break;
        default: Toast.makeText(activity, "支付失败" + stateCode, Toast.LENGTH_SHORT).show();//其他状态                
            break;
        }
        // Reached by every code except 0 and 1, after that code's toast.
        AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("用户主动取消支付，或者系统返回的错误");
    }
}
