/*
 * Holds the state and default behaviour that every channel shares: the package settings and
 * parameters, the callbacks, the channel session and the account that validateSid obtains for it,
 * the init flag and the activity from the latest lifecycle call. A subclass sets channelUid and
 * sessionId; validateSid sends them to the access server and stores the account it returns, which
 * getCallBackInfo then writes into the payment string. The payId form of pay needs payCallback
 * set, refuses before initSuccess, and otherwise hands over to the channel's five-argument pay.
 * The remaining interface methods default to doing nothing, or to returning null or false.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道实现的基类. ChannelInterfaceProxy wraps a channel and keeps the GL runner, the push
 * interface and the pay guards itself; a channel implements login, logout, pay and exit and gets
 * the session check, the callBackInfo and the lifecycle state from here.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

	/** Marks a callBackInfo that getCallBackInfo has already wrapped. */
	public static final String CALLBACK_INFO_PREFIX = "hlcb.";

	protected BuildPackageInfo buildPackageInfo;
	/** 渠道参数, null when the package gives none */
	protected Map<String, String> parms;
	/** 服务器初始化配置 (the access server's whole answer) */
	protected String initConfigResponse;
	protected UserLoginResponse userLoginResponse;
	protected LoginCallback loginCallback;
	protected PayCallback payCallback;
	protected String channelUid;
	protected String sessionId;
	/**
	 * Set only by initSuccess and never cleared, so after one success the channel counts as
	 * initialised for the rest of its life.
	 */
	private boolean init = false;
	/**
	 * Updated by onCreate, onStart, onRestart, onResume and onActivityResult. Pause, stop and
	 * destroy leave it unchanged, so after onDestroy it still refers to that activity.
	 */
	private Context currentContext;

	public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		this.buildPackageInfo = buildPackageInfo;
		// The map reference is taken once here; replacing the map on buildPackageInfo later is not
		// seen through this field.
		this.parms = buildPackageInfo.getParms();
	}

	public boolean isInit() {
		return init;
	}

	/** Called by InitCallbackProxy before the game hears onInitSuccess. */
	public void initSuccess() {
		init = true;
	}

	/**
	 * The string that the charge server reads to credit a payment: the product, the channel, the
	 * user and the game's callBackInfo, Base64url-encoded so that it goes into a URL as it is. A
	 * callBackInfo that is already wrapped comes back unchanged.
	 */
	public String getCallBackInfo(String callBackInfo) {
		return getCallBackInfo(null, callBackInfo);
	}

	/** userId: the game's own id of a user who has not logged in through the SDK. */
	public String getCallBackInfo(String userId, String callBackInfo) {
		return getCallBackInfo(userId, false, callBackInfo);
	}

	/**
	 * isLoginUid: userId is the uid that the access server gave; otherwise it is the game's own id,
	 * sent as notLoginUid beside the uid of the current login, if any.
	 */
	public String getCallBackInfo(String userId, boolean isLoginUid, String callBackInfo) {
		// The prefix check makes wrapping idempotent: passing a wrapped result back in returns it
		// as it is instead of nesting it.
		if (callBackInfo != null && callBackInfo.startsWith(CALLBACK_INFO_PREFIX)) {
			return callBackInfo;
		}
		JSONObject info = new JSONObject();
		info.put("productId", buildPackageInfo.getProductId());
		info.put("channelId", getChannelInfo().getId());
		// With isLoginUid, userId must be a non-null decimal number for Long.valueOf. Otherwise
		// uid comes from the current login and is null until a validateSid has succeeded.
		if (isLoginUid) {
			info.put("uid", Long.valueOf(userId));
		} else {
			info.put("uid", userLoginResponse == null ? null : userLoginResponse.getUid());
			info.put("notLoginUid", userId);
		}
		info.put("callBackInfo", callBackInfo);
		// For example, productId 7, channel id 3, a login with uid 42 and callBackInfo order-1
		// give a JSON object with those four fields. fastjson leaves null entries out by default,
		// so a null notLoginUid does not appear. Its UTF-8 bytes are then encoded with '-' and '_'
		// in place of '+' and '/', with no '=' padding and no line breaks, and prefixed with hlcb.
		byte[] json = info.toJSONString().getBytes(Charset.forName("UTF-8"));
		return CALLBACK_INFO_PREFIX
				+ Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	/**
	 * 向服务器验证渠道登录: sends channelUid and sessionId; on success the account is kept as
	 * userLoginResponse and handed to response.callback.
	 */
	public void validateSid(Context context, final IResponse response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", String.valueOf(getChannelInfo().getId()));
		params.put("productId", String.valueOf(buildPackageInfo.getProductId()));
		params.put("channel", getChannelInfo().getChannel());
		params.put("channelUid", channelUid);
		params.put("sessionId", sessionId);
		// The context must be an Activity, since it is cast for HttpTask.
		new HttpTask((Activity) context, new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String res) {
				ReturnValue<UserLoginResponse> returnValue = null;
				// Only code 1 leads to parsing. Any other code, an unparsable body or a null parse
				// result all become a failed ReturnValue that carries the network-error text.
				if (code == 1) {
					try {
						returnValue = JSON.parseObject(res,
								new TypeReference<ReturnValue<UserLoginResponse>>() {
								});
					} catch (Exception e) {
						returnValue = null;
					}
				}
				if (returnValue == null) {
					returnValue = new ReturnValue<UserLoginResponse>();
					returnValue.setDesc("网络异常，请确认网络连接正常后再试！");
				}
				// A parsed answer with success false goes to failed unchanged, so the server's
				// desc is kept. userLoginResponse is replaced only on success, so a failed check
				// leaves an earlier account in place.
				if (returnValue.isSuccess()) {
					userLoginResponse = returnValue.getValue();
					response.callback(returnValue);
				} else {
					response.failed(returnValue);
				}
			}
		}).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/validateSid.hl")
				.setPost(true).setParams(params).execute();
	}

	/**
	 * 计费点支付: a channel without pay codes pays the usual way, once initialised.
	 */
	public void pay(Context context, String userId, String itemName, Integer cost, String payId,
			String callBackInfo) {
		// Before initSuccess the pay is refused through payCallback and never reaches the channel.
		// payId is dropped, so the charge goes through the five-argument pay.
		if (!isInit()) {
			payCallback.onFail("sdk未初始化，不能调用支付");
			return;
		}
		pay(context, userId, itemName, cost, callBackInfo);
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return buildPackageInfo.getChannelInfo();
	}

	/** The activity of the last lifecycle call that the game handed on. */
	@Override
	public Context getCurrentContext() {
		return currentContext;
	}

	/** The SDK version code that the package gives, sent with the init request. */
	@Override
	public String getSdkVersion() {
		// Null when the package gives no parameters or has no currentVersionCode key.
		return parms == null ? null : parms.get("currentVersionCode");
	}

	@Override
	public void onCreate(Context context) {
		currentContext = context;
	}

	@Override
	public void onStart(Context context) {
		currentContext = context;
	}

	@Override
	public void onRestart(Context context) {
		currentContext = context;
	}

	@Override
	public void onResume(Context context) {
		currentContext = context;
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onStop(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		currentContext = context;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
	}

	/** 渠道不需要角色信息时为空 */
	@Override
	public void setUserExtData(Context context, Map<String, String> userExtData) {
	}

	@Override
	public void applicationDestroy(Context context) {
	}

	@Override
	public void exit() {
	}

	/** 渠道没有账号管理 */
	@Override
	public void accountManage(Context context, Object extInfo) {
	}

	@Override
	public boolean hasAccountManage() {
		return false;
	}

	/** 渠道没有社区 */
	@Override
	public void community(Context context, Object customParam) {
	}

	@Override
	public boolean hasCommunity() {
		return false;
	}

	/** 渠道没有服务器列表 */
	@Override
	public ServerInfos getServerList(Context context, String s) {
		// Null, not an empty list, marks a channel without a server list.
		return null;
	}

	@Override
	public boolean selectServer(Context context, String serverId) {
		return false;
	}

	/** The GL runner, executeMethod and the push interface are ChannelInterfaceProxy's. */
	@Override
	public void setGLRunner(HandlerThreadRunner runner) {
	}

	@Override
	public Object executeMethod(String method, Object arg1, Object arg2, Object arg3, Object arg4) {
		return null;
	}

	@Override
	public PushInterface getPushInterface(Context context) {
		return null;
	}
}
