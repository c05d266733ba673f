/*
 * Connects the game to MSDK for QQ or Weixin login and to the Unipay plugin for buying game coins,
 * and falls back to PayActivity when the server picks that route. applicationInit starts MSDK on
 * the UI thread and registers MsdkCallback, whose OnLoginNotify copies the open id, pf values and
 * tokens into shared fields and then validates them with the server before calling loginCallback.
 * pay asks the server which route to use; the Unipay route reads the coin balance, launches Unipay
 * only when the balance is short, and then asks the server to deduct coins, reporting through
 * payCallback. login needs applicationInit to have run first, because it reads sp, and the coin
 * calls reuse the fields that a successful login fills. Lifecycle callbacks reach WGPlatform only
 * once isInit() holds.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiyyb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.IResponse;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.impl.belrevex.BelrevexPayChannelInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.activity.PayActivity;
import com.belrevex.sdk.activity.Util;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QQ应用宝渠道实现
 */
public class HOOLAIYYBChannelInterfaceImpl extends AbstractBelrevexChannelInterfaceImpl implements ChannelInterface {

	private static final String TAG = "fastaccess_MSDK";
	/**
	 * Values stored in the "userInfo" preferences under SP_NEXT_LOGIN_TYPE, so the next login can
	 * reuse the platform picked last time.
	 */
	public static final int WX_Type = 0;
	public static final int QQ_Type = 1;
	public static final String SP_NEXT_LOGIN_TYPE = "SP_NEXT_LOGIN_TYPE";
	private HOOLAIYYBChannelInfo channelInfo;
	private UnipayPlugAPI unipayAPI = null;
	private String pf = null;
	private String pfKey = null;
	private String userKey = null;
	/**
	 * True for a QQ login and false for Weixin; it is checked against the platform MSDK reports,
	 * and it picks the session fields sent to Unipay and the "type" post parameter.
	 */
	private boolean isQQLogin = true;
	/**
	 * Written on the Unipay callback thread and read later in mHandler; it holds the result code
	 * of the most recent payment.
	 */
	private int retCode;
	private String callBackInfo = "";
	/**
	 * The customParam of the last login call, replayed when MSDK answers a login with flag -2.
	 */
	private Object loginParms = null;
	/**
	 * OnLoginNotify ignores every notification while this is false; clear() resets it on logout
	 * and exit.
	 */
	private boolean isInvokedLoginMethod = false;// 是否调用过登录方法
	private SharedPreferences sp;
	/**
	 * Coin balance read by chargeYYB; after a Unipay purchase, mHandler adds the bought amount to
	 * it to form the client balance it sends.
	 */
	private int balance = 0;

	public HOOLAIYYBChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		super(buildPackageInfo);
		// The channel's extend-info JSON supplies the MSDK app ids and keys, the sandbox mode and
		// the coin rate used below.
		channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(),HOOLAIYYBChannelInfo.class);
		// Stores this instance in the inherited hcii field.
		hcii = this;
	}

	@Override
	public void applicationInit(final Context context,final InitCallback initCallback, final LoginCallback loginCallback, final PayCallback payCallback) {
		// Both callbacks are kept for the asynchronous MSDK and payment results; the
		// three-argument overload passes a null loginCallback.
		this.loginCallback = loginCallback;
		this.payCallback = payCallback;
		// Opened before the UI-thread post, so sp is ready before login reads it; context must be
		// an Activity because of the cast below.
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initSDK(context, initCallback);
			}
		});
	}

	@Override
	public void applicationInit(final Context context, final InitCallback initCallback,final PayCallback payCallback) {
		applicationInit(context, initCallback, null,payCallback);
	}

	private void initSDK(Context context,final InitCallback initCallback) {
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = channelInfo.getYyb_qqAppId();
		baseInfo.qqAppKey = channelInfo.getYyb_qqAppKey();
		baseInfo.wxAppId = channelInfo.getYyb_wxAppId();
		baseInfo.msdkKey = channelInfo.getYyb_msdkKey();
		// Unipay's offer id reuses the QQ app id, matching setOfferId in doMsdkPay and
		// request.offerId in startPay.
		baseInfo.offerId = channelInfo.getYyb_qqAppId();// 支付使用
		try {
			WGPlatform.Initialized((Activity)context, baseInfo);
			WGPlatform.WGSetPermission(16777215);
			// The observer must be registered before handleCallback, so that any result carried by
			// the launching intent reaches MsdkCallback.
			WGPlatform.WGSetObserver(new MsdkCallback());
			Log.i(TAG, "MSDK版本为：" + WGPlatform.WGGetVersion());
			WGPlatform.handleCallback(((Activity)context).getIntent());
			// Success is reported only from here; if any MSDK call above throws, onInitFail is
			// reported instead.
			warningAlert(context, initCallback);
		} catch (Exception e) {
			Log.e(TAG, "qq应用宝初始化失败!", e);
			e.printStackTrace();
			initCallback.onInitFail("qq应用宝初始化失败!");
		}
	}

	private void warningAlert(Context context, final InitCallback initCallback) {
		// In "test" sandbox mode, init success waits until the warning dialog is confirmed; the
		// dialog cannot be cancelled, so its button is the only way on.
		if(channelInfo.getSandboxie().equals("test")){
			new AlertDialog.Builder(context)
			.setTitle("沙箱包，千万不可提审！")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					initCallback.onInitSuccess("qq应用宝初始化成功!");
				}
		}).setCancelable(false).show();
		}else{
			initCallback.onInitSuccess("qq应用宝初始化成功!");
		}
	}
	
	private void showDiffLogin(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(getCurrentContext(), "选择使用本地账号", Toast.LENGTH_LONG).show();
				// WGSwitchUser(false) keeps the local account and WGSwitchUser(true) takes the
				// account that woke the app; in either case, if the switch fails, the user is
				// logged out.
				if (!WGPlatform.WGSwitchUser(false)) {
					// 切换失败则退出登陆
					WGPlatform.WGLogout();
				}
			}
		});
		builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(getCurrentContext(), "选择使用拉起账号", Toast.LENGTH_LONG).show();
				if (!WGPlatform.WGSwitchUser(true)) {
					WGPlatform.WGLogout();
				}
			}
		});
		builder.show();
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The inherited isInit() guards every forward to WGPlatform, so lifecycle events arriving
		// before MSDK is set up are dropped.
		if(isInit()){
			WGPlatform.handleCallback(intent);
		}
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
		if(isInit()){
			WGPlatform.onResume();
		}
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
		if(isInit()){
			WGPlatform.onRestart();
		}
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		if (isInit()) {
			WGPlatform.onPause();
		}else{
			Log.d(TAG,"onPause时未初始化！");
		}
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		if (isInit()) {
			WGPlatform.onStop();
		}
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		if (isInit()) {
			WGPlatform.onDestory((Activity)context);
		}
	}

	class MsdkCallback implements WGPlatformObserver {
		// 登录回调
		@Override
		public void OnLoginNotify(LoginRet ret) {
			Log.i(TAG, "MsdkCallback LoginRet: " + ret.flag + ", desc: ("+ ret.desc + "), platform: " + ret.platform);
			// Notifications that arrive without a pending login() call, for example after logout,
			// are ignored.
			if (isInvokedLoginMethod) {
				switch (ret.flag) {
				// Flags 0 and 2005 take the success path; the flags listed under the failure
				// branch report ret.desc; -2 reopens platform selection; any other flag is
				// ignored.
				case 0:
				case 2005:
					// A login on the platform other than the one requested (QQ reported while
					// isQQLogin is false, or the reverse) is undone by logging out, and no
					// callback is made.
					if ((ret.platform == EPlatform.ePlatform_QQ.val() && !isQQLogin)
							|| (ret.platform == EPlatform.ePlatform_Weixin.val() && isQQLogin)) {
						Log.i(TAG, "登录类型不一致----------------------------");
						WGPlatform.WGLogout();// 防止出现登录类型不一致问题
						return;
					}
					// 设置各种ID
					channelUid = ret.open_id;
					pf = ret.pf;
					pfKey = ret.pf_key;
					// Type 1 fills sessionId and type 2 fills userKey; type 3 fills both with the
					// same value, so after a Weixin login the token and userKey post parameters
					// are equal.
					for (TokenRet tr : ret.token) {
						switch (tr.type) {
						case 1: // 调用QQ相关接口会用到AccessToken
							sessionId = tr.value;
							break;

						case 2: // 游戏券充值会用到PayToken
							userKey = tr.value;
							break;

						case 3: // 调用微信相关接口会用到AccessToken
							sessionId = tr.value;
							userKey = tr.value;
							break;

						default:
							break;
						}
					}

					// The success callback fires only after the server accepts the collected ids
					// through the inherited validateSid.
					validateSid(getCurrentContext(), new IResponse() {
						@Override
						public void failed(ReturnValue<UserLoginResponse> response) {
							loginCallback.onLoginFailed(response, null);
						}

						@Override
						public void callback(ReturnValue<UserLoginResponse> response) {
							loginCallback.onLoginSuccess(response.getValue(), null);
						}
					});
					break;
				case -3:
				case 1001:
				case 1004:
				case 2000:
				case 2001:
				case 2002:
				case 2004:
					loginCallback.onLoginFailed(null, ret.desc);
					break;
				case -2:
					// Uses the saved loginParms: true or "true" goes straight to QQ, false or
					// "false" to Weixin, and anything else shows the chooser dialog.
					loginSelect(getCurrentContext(), loginParms);
					break;
				}
			}
		}
		// 分享回调
		public void OnShareNotify(ShareRet ret) {
			toastCallbackInfo(ret.platform, "分享", ret.flag, ret.desc);
			Logger.d("called");
			switch (ret.flag) {
			case 1001:
				Logger.d(ret.desc);
				break;

			case 2000:
			case 2001:
			case 2002:
				Logger.d(ret.desc);
				break;

			default:
				break;
			}
		}

		// 拉起回调
		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			toastCallbackInfo(ret.platform, "拉起", ret.flag, ret.desc);
			Logger.d("OnWakeupNotify called");
			// Flags 0, 3002 and 3004 are only logged; 3003 asks the user which account to keep;
			// every other flag logs the user out.
			if (ret.flag == 0 || 3002 == ret.flag || 3004 == ret.flag) {
				Logger.d("login success flag:" + ret.flag);
			} else if (ret.flag == 3003) { // 异账号
				Logger.d("diff account");
				showDiffLogin();
			} else if (ret.flag == 3001) {
				Logger.d("login with url");
				WGPlatform.WGLogout();
			} else {
				Logger.d("login with url");
				WGPlatform.WGLogout();
			}
		}

		@Override
		public String OnCrashExtMessageNotify() {
			return null;
		}
		@Override
		public void OnRelationNotify(RelationRet relationRet) {
			Logger.d("OnRelationNotify" + relationRet);
			Log.i(TAG, relationRet.persons.elementAt(0).toString());
		}
	}

	private void clear() {
		isInvokedLoginMethod = false;
		loginParms = null;
	}

	@Override
	public void login(final Context context, final Object customParam) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "MSDK_Logi naaaa:" +  isInvokedLoginMethod + " | " + loginParms);
				Log.i(TAG, "MSDK_Login:" + (customParam==null? "null" : customParam.toString()));
				isInvokedLoginMethod = true;
				loginParms = customParam;
				// Only true, false, "true" and "false" count as a platform request. If the request
				// matches the stored type, the cached session is reused; if not, the chosen
				// platform runs a fresh login. Example: stored QQ_Type with customParam "false"
				// falls through to loginSelect, starting a Weixin login and storing WX_Type.
				if(customParam!=null&&(customParam.equals(true)||customParam.equals("true")||customParam.equals(false)||customParam.equals("false"))){
					int type = sp.getInt(SP_NEXT_LOGIN_TYPE, QQ_Type);
					Log.i(TAG, "MSDK_Login_type2:" + type);
					if(type == QQ_Type && (customParam.equals(true)||customParam.equals("true"))){
						Log.i(TAG, "QQ_Type");
						isQQLogin = true;
						WGPlatform.WGLoginWithLocalInfo();
					}else if(type == WX_Type && (customParam.equals(false)||customParam.equals("false"))){
						Log.i(TAG, "WX_Type");
						isQQLogin = false;
						WGPlatform.WGLoginWithLocalInfo();
					}else{
						loginSelect(context,customParam);
						// loginSelect's qqLogin and wxLogin already store the type; this call
						// stores it again, even when Weixin is not installed and no login starts.
						storeLoginType(customParam);
					}
				}else{
					// With a null or unrecognised parameter, the stored type decides the platform,
					// and QQ_Type is used when nothing has been stored yet.
					int type = sp.getInt(SP_NEXT_LOGIN_TYPE, QQ_Type);
					if(type == QQ_Type){
						isQQLogin = true;
					}else{
						isQQLogin = false;
					}
					Log.i(TAG, "MSDK_Login_type:" + type);
					WGPlatform.WGLoginWithLocalInfo();
				}
			}
		});
	}

	private void storeLoginType(final Object customParam) {
		int type = QQ_Type;
		// Any parameter other than false or "false" stores QQ_Type.
		if(customParam.equals(false)||customParam.equals("false")){
			type = WX_Type;
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(SP_NEXT_LOGIN_TYPE, type);
		// commit writes synchronously, so the type is saved before the MSDK login begins.
		edit.commit();
	}

	private void loginSelect(final Context context, final Object customParam) {
			// A null context does nothing, so no login starts and no callback follows.
			if (context != null) {
				if(customParam != null && (customParam.equals(true)||customParam.equals("true"))){
					Log.i(TAG, "qqLogin");
					qqLogin();
				}else if(customParam != null && (customParam.equals(false)||customParam.equals("false"))){
					Log.i(TAG, "wxLogin");
					wxLogin(context);
				}else{
				// The dialog must be shown before setContentView on its window; the layout and the
				// two button ids are looked up by name at runtime in the app's package.
				final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(
						context.getResources().getIdentifier("hl_fastaccess_msdk_login", "layout",context.getPackageName()));
				alertDialog.getWindow().findViewById(context.getResources().getIdentifier("hl_msdk_qq","id",context.getPackageName())).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								qqLogin();
								alertDialog.cancel();
							}
						});
				alertDialog.getWindow().findViewById(context.getResources().getIdentifier("hl_msdk_wx","id",context.getPackageName())).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxLogin(context);
								alertDialog.cancel();
							}
						});
				}
			}
		}

	private void qqLogin() {
		isQQLogin = true;
		storeLoginType(true);
		WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
	}

	private void wxLogin(Context context) {
		isQQLogin = false;
		// The Weixin type is stored only when the client is installed; otherwise a dialog offers a
		// download page and no login starts.
		if(WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)){
			storeLoginType(false);
			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		}else{
			new AlertDialog.Builder(context)
			.setTitle("安装微信客户端提醒")
			.setMessage("您还没有安装最新版本微信，请先下载并安装。")
			.setNegativeButton("取消",null)
			.setPositiveButton("去下载",new DialogInterface.OnClickListener(){         
				public void onClick(DialogInterface dialog,int which){
					Uri uri = Uri.parse("http://weixin.qq.com/m");   
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					context.startActivity(intent);
				}
			}).setCancelable(false).show();
		}
	}
	@Override
	public void pay(final Context context, final String itemName,final Integer amount, final String callBackInfo) {
		// A null userId makes doBelrevexPay take the uid from the logged-in userLoginResponse.
		pay(context, null, itemName, amount, callBackInfo);
	}
	
	@Override
	public void pay(final Context context,final String userId,final String itemName, final Integer amount, final String callBackInfo) {
		// Saved in the field because deductPostData sends it after the asynchronous purchase
		// finishes.
		this.callBackInfo = getCallBackInfo(callBackInfo);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = buildPackageInfo.getChargeOpenApiUrl() + "/getYybPayType.hl?channelId="+ buildPackageInfo.getChannelInfo().getId();
				new HttpTask((Activity)context, new AsyncHttpResponse() {
					@Override
					public void getMsg(int code, String res) {
						Log.i(TAG, "获取支付方式结果:" + res);
						// Code 1 counts as a completed request: body "0" picks the MSDK coin route
						// and any other body picks PayActivity, while any other code only shows a
						// retry toast.
						if(code == 1){
							if(res != null && res.equals("0")){
								doMsdkPay(context, amount);
							}else{
								doBelrevexPay(context, itemName, amount, userId, callBackInfo);
							}
						}else{
							Toast.makeText(context, "网络超时，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				}).setUrl(url).execute();
			}
		});
	}

	/**
	 * MSDK支付
	 * 
	 * @param context
	 * @param amount
	 */
	private void doMsdkPay(final Context context, final Integer amount) {
		// Unit is the amount per game coin, found by integer division, so getRate() must lie
		// between 1 and 100. Example: rate 10 gives unit 10, so amount 50 buys 5 coins, while 55
		// or 5 is rejected with a toast.
		int unit = 100 / channelInfo.getRate();
		if (amount >= unit && amount % unit == 0) {
			unipayAPI = new UnipayPlugAPI(context);
			// The sandbox mode string is passed as the Unipay environment, and plugin logging is
			// enabled only in "test".
			unipayAPI.setEnv(channelInfo.getSandboxie());
			unipayAPI.setOfferId(channelInfo.getYyb_qqAppId());
			if(channelInfo.getSandboxie().equals("test")){
				unipayAPI.setLogEnable(true);
			}else{
				unipayAPI.setLogEnable(false);
			}
			chargeYYB(context, amount / unit);//查询应用宝游戏币并支付
		} else {
			Toast.makeText(context,"至少购买一个游戏币，并且必须购买整数个游戏币", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 自有支付界面
	 * 
	 * @param context
	 * @param amount
	 */
	private void doBelrevexPay(final Context context,final String itemName,final Integer amount,final String userId,final String callBackInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("itemName", itemName);
		bundle.putInt("amount", amount);
		bundle.putString("callBackInfo", callBackInfo);
		bundle.putString("chargeOpenApiUrl",buildPackageInfo.getChargeOpenApiUrl());
		bundle.putInt("channelId", buildPackageInfo.getChannelInfo().getId());
		// Without an explicit userId, the logged-in uid is sent and notLoginUid is the text
		// "null"; with one, uid is 0 and the id goes in notLoginUid.
		if(userId == null){
			bundle.putLong("uid", userLoginResponse.getUid());
			bundle.putString("notLoginUid", "null");
		}else{
			bundle.putLong("uid", 0L);
			bundle.putString("notLoginUid", userId);
		}
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void chargeYYB(final Context context,final Integer amount) {
		new HttpTask((Activity)context, new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String res) {
				Log.i(TAG,"查询游戏币余额结果:"+res);
				if(code == 1){
					JSONObject jsonObj = JSON.parseObject(res);
					if(jsonObj!=null && jsonObj.getIntValue("ret")==0){
						String serverSandboxie = jsonObj.getString("sandboxie");
						// A sandbox value from the server that differs from the local mode blocks
						// payment; a missing value is accepted.
						if(serverSandboxie != null && !serverSandboxie.equals(channelInfo.getSandboxie())){
							Toast.makeText(context,"与服务器模式不一致，不可以支付！请联系游戏客服！", Toast.LENGTH_LONG).show();
						}else{
							balance = balanceStrToInt(res);
							// Example: a balance of 8 for 5 coins goes straight to deductMoney(5,
							// 8); a balance of 3 launches Unipay for the full 5 coins, not the
							// shortfall of 2.
							if(balance >= amount){
								Toast.makeText(context,"您当前游戏币余额为"+balance+"使用余额支付", Toast.LENGTH_LONG).show();
								deductMoney(amount,balance);
							}else{
								Toast.makeText(context,"您当前游戏币余额为"+balance+"将进入支付界面", Toast.LENGTH_LONG).show();
								startPay(context, amount);
							}
						}
					}else if(jsonObj!=null && jsonObj.getIntValue("ret")==1018){	// 登录过期
						Toast.makeText(context, "登录过期，请重新登录！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "参数错误：ret="+res, Toast.LENGTH_LONG).show();
					}
				}
			}
		}).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/qq_currency_num.hl")
		.setPost(true)
		.setParams(balancePostData())
		.execute();
	}

	private void startPay(final Context context, final Integer amount) {
		// The drawable is looked up by name, and its PNG bytes are sent with its id as the
		// purchase icon.
		int resId = context.getResources().getIdentifier("sample_mofaquan","drawable", context.getPackageName());
		Bitmap bmp = BitmapFactory.decodeResource(
				context.getResources(), resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			UnipayPlugTools unipayPlugTools = new UnipayPlugTools(((Activity)context).getBaseContext());
			unipayPlugTools.setUrlForTest();
			UnipayGameRequest request = new UnipayGameRequest();
			request.offerId = channelInfo.getYyb_qqAppId();
			request.openId = channelUid;
			request.openKey = userKey;
			// The Unipay session fields depend on the platform logged in: "openid" with
			// "kp_actoken" for QQ, "hy_gameid" with "wc_actoken" for Weixin.
			request.sessionId = isQQLogin? "openid" : "hy_gameid";
			request.sessionType = isQQLogin? "kp_actoken" : "wc_actoken";
			request.zoneId = "1";
			request.pf = pf;
			request.pfKey = pfKey;
			request.acctType = "common";
			request.resData = baos.toByteArray();
			request.resId = resId;
			// The user cannot change the coin count, which is set from amount on the next line.
			request.isCanChange = false; // 是否能够更改所选金额
			request.saveValue = ""+amount; // 金额
			unipayAPI.LaunchPay(request, unipayStubCallBack);
		} catch (Exception e) {
			Log.i(TAG, "下单失败,出现异常", e);
			payCallback.onFail("");
		}
	}

	/**
	 * 支付结果回调
	 */
	IUnipayServiceCallBackPro.Stub unipayStubCallBack = new IUnipayServiceCallBackPro.Stub() {
		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i(TAG, "UnipayNeedLogin");
		}
		@Override
		public void UnipayCallBack(UnipayResponse response)throws RemoteException {
			Log.i(TAG, "UnipayCallBack \n\nresultCode = "+ response.resultCode + "\npayChannel = "+ response.payChannel + "\npayState = "
					+ response.payState + "\nproviderState = "+ response.provideState + "\nsaveType = " + response.extendInfo);
			// The stub runs on a binder thread, so the result goes through a field and a Message
			// to mHandler, which calls back on the looper thread current when this object was
			// built.
			retCode = response.resultCode;
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("amount", response.realSaveNum);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (retCode) {
			case 0: // 支付结果成功
				Log.i(TAG, "充值成功！");
				int amount = msg.getData().getInt("amount");
				// Deducts the coins actually bought (realSaveNum), sending the earlier balance
				// plus that number as the client balance. Example: a balance of 3 plus 5 bought
				// sends amount 5 and clientBalance 8.
				deductMoney(amount,balance+amount);
				break;
			default: // 支付异常
				payCallback.onFail(null);
				break;
			}
		}
	};

	private void deductMoney(final int amount,final int balance) {
		new HttpTask((Activity)getCurrentContext(), new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String res) {
				Log.i(TAG, "QQ应用宝扣除游戏币结果:" + res);
				if(code == 1){
					// The defaults make a body that cannot be parsed, or an empty one, count as a
					// failed deduction; the local balance shadows the parameter and is used only
					// for the toast.
					int ret = -1;
					int balance = 0;
					try{
						JSONObject jsonObj = JSON.parseObject(res);
						if(jsonObj != null){
							ret = jsonObj.getIntValue("ret");
							balance = jsonObj.getIntValue("balance");
						}
					}catch(Exception e){
					}
					if(ret == 0){
						Log.i(TAG, "扣款成功！");
						Toast.makeText(getCurrentContext(),"支付成功，余额为"+balance, Toast.LENGTH_LONG).show();
						payCallback.onSuccess(null);
					}else{
						Log.i(TAG, "扣款失败！");
						payCallback.onFail(null);
					}
				}
			}
		}).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/qq_currency_deduct.hl")
		.setPost(true)
		.setParams(deductPostData(amount, balance))
		.execute();
	}
	private Map<String,String> deductPostData(Integer amount, int balance) {
		Map<String, String> params = new HashMap<String, String>();
		// callBackInfo is the field saved by pay, so each deduction is tied to the most recent pay
		// call.
		params.put("callBackInfo", callBackInfo);
		params.put("amount", ""+amount);
		params.put("clientBalance", ""+balance);
		commonPostData(params);
		return params;
	}

	private Map<String,String> balancePostData() {
		Map<String, String> params = new HashMap<String, String>();
		// The balance query builds its own callBackInfo from an empty string instead of using the
		// saved field.
		params.put("callBackInfo", getCallBackInfo(""));
		commonPostData(params);
		return params;
	}
	
	private void commonPostData(Map<String, String> params) {
		params.put("openId", channelUid);
		params.put("pf", pf);
		params.put("pfKey", pfKey);
		params.put("token", sessionId);
		params.put("userKey", userKey);
		// Sends "true" for QQ and "false" for Weixin, so the server can tell which tokens it
		// received.
		params.put("type", ""+isQQLogin);
	}

	@Override
	public int getBalance() {
		String url = buildPackageInfo.getChargeOpenApiUrl() + "/qq_currency_num.hl";
		// This post runs on the calling thread, so getBalance blocks until the server answers.
		String res = AccessHttpService.doPost(url, balancePostData());
		Log.i(TAG,"QQ应用宝查询余额结果:"+res);
		return balanceStrToInt(res);
	}
	
	private int balanceStrToInt(String res){
		int i = 0;
		// Returns 0 when parsing gives null or when ret is not 0, so a failed query looks the same
		// as an empty balance.
		JSONObject jsonObj = JSON.parseObject(res);
		if(jsonObj!=null){
			int ret = jsonObj.getIntValue("ret");
			if(ret == 0){
				i = jsonObj.getIntValue("balance");
			}
		}
		return i;
	}
	
	@Override
	public void switchAccount(Context context) {
		// Switching account is only a logout with an empty parameter; the game must call login
		// again.
		logout(context,"");
	}

	@Override
	public void logout(Context context, Object customParam) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing comes first, so any login notification arriving after the logout is
				// ignored by OnLoginNotify.
				clear();
				WGPlatform.WGLogout();
				loginCallback.onLogout("登出SDK");
			}
		});
	}

	@Override
	public void exit(Context context, Object customParam,final ExitCallback exitCallback) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Exit only clears the pending login state and hands control back to exitCallback;
				// it does not log out of MSDK.
				clear();
				Log.i(TAG, "退出SDK");
				exitCallback.onCustomExit("退出SDK");
			}
		});
	}
	
	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		// MSDK sees every activity result before the check for request code 1 below.
		WGPlatform.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode="+requestCode);
		// Request code 1 with RESULT_OK carries a login result in the "value" extra; a result that
		// fails Util.checkHttpResponse shows a timeout toast and reaches no callback.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String retString = data.getStringExtra("value");
			if (!Util.checkHttpResponse(retString)) {
				Toast.makeText(context,"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
			} else {
				ReturnValue<UserLoginResponse> response = JSON.parseObject(retString,ReturnValue.class);
				if (response.isSuccess()) {
					// The "value" member is parsed again as UserLoginResponse and kept in the
					// inherited field, which doBelrevexPay later reads for the uid.
					UserLoginResponse userLoginResponse = JSON.parseObject(retString).getObject("value", UserLoginResponse.class);
					this.userLoginResponse = userLoginResponse;
					loginCallback.onLoginSuccess(userLoginResponse, null);
				} else {
					loginCallback.onLoginFailed(response, null);
					Toast.makeText(context,response.getDesc(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void setUserLoginResponse(UserLoginResponse userLoginResponse) {
		this.userLoginResponse = userLoginResponse;
	}
	public UserLoginResponse getUserLoginResponse() {
		return userLoginResponse;
	}
	public LoginCallback getLoginCallback() {
		return loginCallback;
	}

	private void toastCallbackInfo(int plat, String what, int flag, String desc) {
		// Platforms other than the three checked leave the name empty, so the toast reads only the
		// action, flag and desc.
		String platStr = "";
		if (plat == EPlatform.ePlatform_QQ.val())
			platStr = "QQ游戏中心";
		if (plat == EPlatform.ePlatform_Weixin.val())
			platStr = "微信";
		if (plat == EPlatform.ePlatform_QQHall.val())
			platStr = "游戏大厅";
		String msg = "收到" + platStr + what + "回调 ";
		msg += "\nflag :" + flag;
		msg += "\ndesc :" + desc;
		Toast.makeText(getCurrentContext(), msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public BelrevexPayChannelInfo getBelrevexPayChannelInfo() {
		// The parsed channel info serves as the pay channel info, so it carries the same rate and
		// sandbox values used above.
		return channelInfo;
	}
}
