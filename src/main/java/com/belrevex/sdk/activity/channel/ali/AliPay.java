/*
 * Runs an Alipay payment: process asks the server for an order string, hands it to the Alipay
 * PayTask on a worker thread, and posts the raw result to mHandler, which maps the result status
 * onto the shared pay callback. Control passes from the HTTP callback to a background thread and
 * back through a Message with what 1. The activity is finished once the result has been posted.
 */
package com.belrevex.sdk.activity.channel.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPay extends AbstractChannelPay {
	public AliPay(String itemName, int amount,
			String callBackInfo, String chargeOpenApiUrl, Long uid,
			String notLoginUid, int channelId) {
		super(itemName, amount, callBackInfo, chargeOpenApiUrl, uid, notLoginUid, channelId);
	}

	/**
	 * Created with the no-argument constructor, so handleMessage runs on the Looper of the thread
	 * that constructed this AliPay; only what 1, sent by the pay thread, is handled.
	 */
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// msg.obj is the raw string returned by PayTask.pay, and PayResult extracts the
				// status from it.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
				    AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onSuccess("订单支付成功");
				} else {
					// “8000”代表支付结果还在处理中
					if (TextUtils.equals(resultStatus, "8000")) {
			            AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("正在处理中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("用户主动取消支付，或者系统返回的错误");

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void process(final Activity activity) {
		// The notify URL is built from the Alipay channel name held in the shared pay channel
		// info.
		String nUrl =  getNotifyUrl(AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo().getAli_Channel());
		String cbInfo = getCallBackInfo(this.uid, this.channelId, this.callBackInfo, this.notLoginUid);
		String url = null;
        try {
        	// Only itemName is URL-encoded; notifyUrl, amount and callBackInfo go into the query
        	// string as they are.
        	url = chargeOpenApiUrl + "/getOrderInfo.hl?notifyUrl=" + nUrl + "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo=" + cbInfo;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		Log.d("fastaccess", "充值获取订单信息URL：" + url);
		new HttpTask(activity, new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, final String msg) {
				// Status 1 means the request completed; any other status only shows a toast, and
				// no pay callback is invoked.
				if (1 == status) {
					// A response rejected by Util.checkHttpResponse is reported to the user as a
					// timeout, and the flow stops here.
					if (!Util.checkHttpResponse(msg)) {
						BelrevexToast.makeText(activity,
								"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
						return;
					}
					Log.d("fastaccess", "请求结果：" + msg);
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// PayTask.pay blocks until the Alipay flow ends, which is why this
							// runs on a new thread rather than in the HTTP callback.
							PayTask alipay = new PayTask(activity);
							String result = alipay.pay(msg);
							String version = alipay.getVersion();
							Log.i("fastaccess", "Current Alipay Version:" + version);

							// The result goes back through mHandler so the pay callback is
							// delivered on the handler's thread, not on this worker.
							Message message = new Message();
							message.what = 1;
							message.obj = result;
							mHandler.sendMessage(message);
							// finish is called right after posting, from the worker thread, so the
							// activity closes whether or not the handler has run yet.
							activity.finish();
						}
					};
					new Thread(payRunnable).start();
				} else {
					BelrevexToast.makeText(activity,
							"请求失败，status=" + status, Toast.LENGTH_LONG).show();
				}
			}
		}).setUrl(url).execute();
	}

}
