/*
 * Wraps an AbstractChannelInterfaceImpl and forwards the game's SDK calls to it, adding logging,
 * init checks, pay and login throttling, and side calls to statistics, the SMS payment SDK and
 * push. Initialization runs in a fixed order: fetch the init config from the server, store the raw
 * response on the wrapped object, start crash reporting, register push without a server id, run
 * the optional update prompt, and only then call the wrapped applicationInit.
 * getTripartitleAccount and updateSdkVersion later reparse the stored config response. Most game
 * calls arrive through executeMethod and run on the GL thread runner, which must be set first.
 */
package com.belrevex.open.fastaccess.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.sms.SmsPayVoidImpl;
import com.belrevex.open.fastaccess.channel.statistics.StatisticsUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class ChannelInterfaceProxy implements ChannelInterface {

	/**
	 * Minimum gap in milliseconds between accepted pay calls, compared against lastPayTime in
	 * proxyPay.
	 */
	private static final long payCd = 5 * 1000;
	/**
	 * A zero gap means a login is accepted on every call, unless the clock reading falls below the
	 * previous accepted one.
	 */
	private static final long loginCd = 0;
	private PushInterface pushInterface;
	/**
	 * Set through setGLRunner; executeMethod dereferences it for every method except getBalance,
	 * so it must be set before the first call.
	 */
	private HandlerThreadRunner glRunner;
	private AbstractChannelInterfaceImpl actualImpl;
	/**
	 * Both start at 0, so the first pay and the first login always pass the time check.
	 */
	private long lastPayTime;
	private long lastLoginTime;
	/**
	 * Becomes true once the server-specific push registration has been attempted, so later
	 * setUserExtData calls do not register again.
	 */
	private boolean pushRegisted = false;

	/**
	 * The wrapped impl is shared by reference, and this proxy writes its payCallback and
	 * initConfigResponse fields.
	 */
	public ChannelInterfaceProxy(AbstractChannelInterfaceImpl actualImpl) {
		super();
		this.actualImpl = actualImpl;
	}

	@Override
	public void setGLRunner(HandlerThreadRunner runner) {
		this.glRunner = runner;
	}

	@Override
	public Object executeMethod(final String method, final Object arg1,
			final Object arg2, final Object arg3, final Object arg4) {
		// getBalance returns its value synchronously on the caller's thread. Every other name is
		// posted to the GL thread and the call returns null at once, with no result passed back
		// here.
		if (method.equals("getBalance")) {
			return this.getBalance();
		} else {
			// 对于游戏所有SDK接口调用转至GL线程
			glRunner.runOnThread(new Runnable() {

				@Override
				public void run() {
					// Arguments are cast to the types each method expects, so a wrong type throws
					// ClassCastException on the GL thread. An unrecognised method name does
					// nothing.
					if (method.equals("applicationInit")) {
						ChannelInterfaceProxy.this.applicationInit(
								(Context) arg1, (InitCallback) arg2,
								(LoginCallback) arg3, (PayCallback) arg4);
					} else if (method.equals("login")) {
						// Only the exact string "true" gives true. Anything else, including a
						// Boolean, gives false, which is passed boxed as customParam.
						ChannelInterfaceProxy.this.login((Context) arg1,
								"true".equals(arg2));
					} else if (method.equals("pay")) {
						ChannelInterfaceProxy.this.pay((Context) arg1,
								(String) arg2, (Integer) arg3, (String) arg4);
					} else if (method.equals("logout")) {
						ChannelInterfaceProxy.this
								.logout((Context) arg1, arg2);
					} else if (method.equals("exit")) {
						ChannelInterfaceProxy.this.exit((Context) arg1, arg2,
								(ExitCallback) arg3);
					} else if (method.equals("switch")) {
						ChannelInterfaceProxy.this.switchAccount((Context) arg1);
					}else if (method.equals("accountManage")) {
						ChannelInterfaceProxy.this.accountManage((Context) arg1,arg2);
					}
				}
			});
			return null;
		}
	}

	@Override
	public void applicationInit(final Context context,
			InitCallback initCallback, final LoginCallback loginCallback,
			final PayCallback payCallback) {
		Log.d("fastaccess", "applicationInit");
		final InitCallbackProxy initCallbackProxy = new InitCallbackProxy(
				context, initCallback, actualImpl);
		// The pay callback is installed before the server round trip, so proxyPay can report
		// refusals through actualImpl.payCallback while initialization is still pending.
		actualImpl.payCallback = new PayCallbackProxy(payCallback);

		// The wrapped applicationInit runs only from this continuation, after the server config
		// succeeded and the update check let init proceed. On any failure
		// initCallbackProxy.onInitFail is called instead and the wrapped init never runs.
		initServerConfig(context, initCallbackProxy, new ApplicationInitCallback() {

			@Override
			public void execute() {
				// New proxy objects are created here, separate from the one already stored in
				// actualImpl.payCallback.
				LoginCallbackProxy loginCallbackProxy = new LoginCallbackProxy(
						loginCallback);
				PayCallbackProxy payCallbackProxy = new PayCallbackProxy(
						payCallback);
				actualImpl.applicationInit(context, initCallbackProxy,
						loginCallbackProxy, payCallbackProxy);
			}
		});

	}

	@Override
	public void applicationInit(final Context context,
			InitCallback initCallback, final PayCallback payCallback) {
		Log.d("fastaccess", "applicationInit");
		final InitCallbackProxy initCallbackProxy = new InitCallbackProxy(
				context, initCallback, actualImpl);
		actualImpl.payCallback = new PayCallbackProxy(payCallback);

		initServerConfig(context, initCallbackProxy, new ApplicationInitCallback() {

			@Override
			public void execute() {
				PayCallbackProxy payCallbackProxy = new PayCallbackProxy(
						payCallback);
				// Same flow as the four-argument overload, except that the standalone SMS payment
				// SDK is also initialised right after the wrapped init, using the same callback
				// proxies.
				actualImpl.applicationInit(context, initCallbackProxy,
						payCallbackProxy);
				// 对于独立支付SDK，尝试初始化
				SmsPayVoidImpl.getInstance().init(context, initCallbackProxy,
								payCallbackProxy);
			}
		});
	}

	private void initServerConfig(final Context context,
			final InitCallback initCallback,
			final ApplicationInitCallback callback) {
		try {
			BuildPackageInfo buildPackageInfo = actualImpl.buildPackageInfo;
			// Example: channel id 7 and a parms currentVersionCode of "12" give base +
			// "/login/getInitConfig.hl?channelId=7&sdkVersionCode=12". Without a version code the
			// second parameter is left off.
			String url = buildPackageInfo.getAccessOpenApiUrl();
			url += "/login/getInitConfig.hl?channelId="
					+ buildPackageInfo.getChannelInfo().getId();
			String currentVersionCode=null;
			if (actualImpl.parms != null){
				currentVersionCode = actualImpl.parms.get("currentVersionCode");
			}
			if (!Strings.isNullOrEmpty(currentVersionCode)) {
				url += "&sdkVersionCode=" + currentVersionCode;
			}
			final String currentVersionCode2=currentVersionCode;
			// HttpTask is given the context cast to Activity, so any other Context throws here and
			// is reported as an init failure by the outer catch.
			new HttpTask((Activity) context, new AsyncHttpResponse() {

				public void getMsg(int code, String res) {
					try {
						Log.d("fastaccess", "initServerConfig, code=" + code);
						// Any code other than 1 is treated as a network failure: the user sees a
						// toast and the init callback fails with the same text.
						if (code != 1) {
							Toast.makeText(context, "网络异常，请确认网络连接正常后再试！",
									Toast.LENGTH_LONG).show();
							initCallback.onInitFail("网络异常，请确认网络连接正常后再试！");
						} else {
							// The body is read as a ReturnValue. An unsuccessful result forwards
							// its desc to onInitFail and stops the chain.
							ReturnValue<?> returnValue = JSON
									.parseObject(res, ReturnValue.class);
							if (!returnValue.isSuccess()) {
								Log.d("fastaccess", "real onInitFail");
								initCallback.onInitFail("ReturnValue Fail:"
										+ returnValue.getDesc());
								return;
							} else {
								// The raw response must be stored before the next three calls,
								// because initBugly, pushRegist and updateSdkVersion all reparse
								// actualImpl.initConfigResponse.
								actualImpl.initConfigResponse = res;
								initBugly(context);
								// A null server id selects the registration form without server or
								// user id. The per-server form happens later from setUserExtData.
								pushRegist(context, null);
								updateSdkVersion(context, currentVersionCode2, callback);
							}
						}
					} catch (Exception e) {
						// Parse errors and exceptions from the three calls above all end in one
						// generic onInitFail.
						Log.e("fastaccess", "initServerConfig ", e);
						initCallback.onInitFail("initServerConfig Exception");
					}
				}
			}).setUrl(url).execute();
		} catch (Exception e) {
			Log.e("fastaccess", "initServerConfig ", e);
			initCallback.onInitFail("initServerConfig Exception");
		}
	}

	@Override
	public void applicationDestroy(Context context) {
		Log.d("fastaccess", "applicationDestroy");
		actualImpl.applicationDestroy(context);
	}

	@Override
	public void login(Context context, Object customParam) {
		Log.d("fastaccess", "login");
		long curTime = System.currentTimeMillis();
		// Before init completes, the call is refused with a toast and a log entry only, and no
		// callback is notified.
		if (!actualImpl.isInit()) {
			Toast.makeText(context, "sdk未初始化，不能调用登陆", Toast.LENGTH_SHORT)
					.show();
			Log.e("fastaccess", "sdk未初始化，不能调用登陆");
		} else if (curTime >= lastLoginTime + loginCd) {
			lastLoginTime = curTime;
			actualImpl.login(context, customParam);
		} else {
			Toast.makeText(context, "操作太频繁，请稍后再试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void logout(Context context, Object customParam) {
		Log.d("fastaccess", "logout");
		actualImpl.logout(context, customParam);
	}

	@Override
	public void exit(Context context, Object customParam,
			ExitCallback exitCallback) {
		Log.d("fastaccess", "exit");
		// The wrapped exit, the statistics process-kill hook and the SMS SDK exit run in that
		// order and share the same exitCallback.
		actualImpl.exit(context, customParam, exitCallback);
		StatisticsUtil.onKillProcess(context);
		// 对于独立支付SDK
		SmsPayVoidImpl.getInstance()
				.exit(context, customParam, exitCallback);
	}

	@Override
	public void exit() {
		Log.d("fastaccess", "exit");
		actualImpl.exit();
	}

	@Override
	public void accountManage(Context context,Object extInfo) {
		Log.d("fastaccess", "accountManage");
		actualImpl.accountManage(context,extInfo);
	}
	
	@Override
	public boolean hasAccountManage() {
		return actualImpl.hasAccountManage();
	}
	
	@Override
	public void community(Context context, Object customParam) {
		Log.d("fastaccess", "community");
		actualImpl.community(context, customParam);
	}
	
	@Override
	public boolean hasCommunity() {
		return actualImpl.hasCommunity();
	}
	
	@Override
	public void switchAccount(Context context) {
		Log.d("fastaccess", "switchAccount");
		actualImpl.switchAccount(context);
	}

	@Override
	public void pay(Context context, String itemName, Integer amount,
			String callBackInfo) {
		Log.d("fastaccess", "pay");
		// Passing a null userId makes proxyPay choose the wrapped four-argument pay.
		proxyPay(context, null, itemName, amount, callBackInfo);
	}

	@Override
	public void pay(Context context, String userId, String itemName,
			Integer amount, String callBackInfo) {
		Log.d("fastaccess", "pay");
		proxyPay(context, userId, itemName, amount, callBackInfo);
	}

	@Override
	public void pay(Context context, String userId, String itemName,
			Integer amount, String payId, String callBackInfo) {
		Log.d("fastaccess", "pay");
		// This overload skips the init check and the pay throttle. It builds callback info through
		// the wrapped impl and hands the payment to the SMS SDK singleton.
		String callBackInfo2 = actualImpl.getCallBackInfo(userId, callBackInfo);
		SmsPayVoidImpl.getInstance()
				.pay(context, userId, itemName, amount, payId, callBackInfo2,
						actualImpl);
	}

	private void proxyPay(Context context, String userId, String itemName,
			Integer amount, String callBackInfo) {
		// Every refusal path reports through actualImpl.payCallback, which this class sets only in
		// applicationInit.
		if (!actualImpl.isInit()) {
			Toast.makeText(context, "sdk未初始化，不能调用支付", Toast.LENGTH_SHORT).show();
			actualImpl.payCallback.onFail("sdk未初始化，不能调用支付");
			Log.e("fastaccess", "sdk未初始化，不能调用支付");
		}  else {
			long curTime = System.currentTimeMillis();
			// Example: with the last accepted pay at 10000 ms, a call at 13000 is rejected and
			// lastPayTime stays 10000. A call at 15000 passes and becomes the new lastPayTime.
			if (curTime >= lastPayTime + payCd) {
				lastPayTime = curTime;
				try {
					// When a marker file yields a cap, larger amounts are lowered to it: 600 with
					// a cap of 100 becomes 100, while 50 stays 50. A null amount with a cap
					// present throws on unboxing and is reported through onFail.
					Integer value = changeTestAmount();
					if (value != null && amount > value) {
						amount = value;
					}
					if (userId == null) {
						actualImpl.pay(context, itemName, amount, callBackInfo);
					} else {
						actualImpl.pay(context, userId, itemName, amount,
								callBackInfo);
					}
				} catch (Exception e) {
					// Exceptions from the wrapped pay calls also land here and are reported
					// through payCallback.onFail with the exception message.
					Log.e("fastaccess", "changeTestAmount failed", e);
					actualImpl.payCallback.onFail("支付出现异常,msg:" + e.getMessage());
				}
			} else {
				Toast.makeText(context, "操作太频繁，请稍后再试", Toast.LENGTH_SHORT).show();
				actualImpl.payCallback.onFail("操作太频繁，请稍后再试");
			}
		}
	}

	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		Log.d("fastaccess", "onActivityResult");
		actualImpl.onActivityResult(context, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Context context) {
		Log.d("fastaccess", "onCreate");
		actualImpl.onCreate(context);
	}

	@Override
	public void onDestroy(Context context) {
		Log.d("fastaccess", "onDestroy");
		actualImpl.onDestroy(context);
	}

	@Override
	public void onPause(Context context) {
		Log.d("fastaccess", "onPause");
		actualImpl.onPause(context);
		// onPause always forwards to all parties, whereas onResume below does so only after init.
		StatisticsUtil.onPause(context);
		// 对于独立支付SDK
		SmsPayVoidImpl.getInstance()
				.onPause(context);
		XGPushVoidImpl.getInstance().onPause(context);
	}

	@Override
	public void onRestart(Context context) {
		Log.d("fastaccess", "onRestart");
		actualImpl.onRestart(context);
	}

	@Override
	public void onResume(Context context) {
		Log.d("fastaccess", "onResume");
		// Before init, resume is ignored entirely, including statistics, SMS and push.
		if (actualImpl.isInit()) {
			actualImpl.onResume(context);
			StatisticsUtil.onResume(context);
			// 对于独立支付SDK
			SmsPayVoidImpl.getInstance()
					.onResume(context);
			XGPushVoidImpl.getInstance().onResume(context);
		}
	}

	@Override
	public void onStop(Context context) {
		Log.d("fastaccess", "onStop");
		actualImpl.onStop(context);
	}

	@Override
	public void onStart(Context context) {
		Log.d("fastaccess", "onStart");
		if (actualImpl.isInit()) {
			actualImpl.onStart(context);
		}
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
		Log.d("fastaccess", "onConfigurationChanged");
		actualImpl.onConfigurationChanged(context, newConfig);
	}

	@Override
	public void setUserExtData(Context context, Map<String, String> userExtData) {
		Log.d("fastaccess", "setUserExtData");
		// The ZONE_ID entry is used as the push server id before the data reaches the wrapped
		// impl. A missing key gives null, which repeats the server-less registration.
		pushRegist(context, userExtData.get("ZONE_ID"));
		actualImpl.setUserExtData(context, userExtData);
	}

	private void pushRegist(Context context, String serverId) {
		// An accessId of 0 and a null key mean "not found". The first source that supplies both
		// values non-empty wins.
		long accessId = 0;
		String accessKey = null;
		try {
			if (actualImpl.parms != null) {
				// Keys in parms take precedence over the tripartitleAccount values from the server
				// config.
				String v2AccessId = actualImpl.parms.get("xg_v2_access_id");
				String v2AccessKey = actualImpl.parms.get("xg_v2_access_key");
				if (!Strings.isNullOrEmpty(v2AccessId)
						&& !Strings.isNullOrEmpty(v2AccessKey)) {
					// A non-numeric id throws NumberFormatException, which the outer catch logs,
					// so push registration is skipped.
					accessId = Long.parseLong(v2AccessId);
					accessKey = v2AccessKey;
				}
			}
			if (accessId == 0 || Strings.isNullOrEmpty(accessKey)) {
				String v2AccessId = getTripartitleAccount("androidXgAppid");
				String v2AccessKey = getTripartitleAccount("androidXgAppkey");
				if (!Strings.isNullOrEmpty(v2AccessId)
						&& !Strings.isNullOrEmpty(v2AccessKey)) {
					accessId = Long.parseLong(v2AccessId);
					accessKey = v2AccessKey;
				}
			}
			if (accessId != 0 && !Strings.isNullOrEmpty(accessKey)) {
				BuildPackageInfo bpi = actualImpl.buildPackageInfo;
				final int productId = bpi.getProductId();
				final int channelId = bpi.getChannelInfo().getId();
				final String channelName = bpi.getChannelInfo().getChannel();
				// A null serverId registers without server or uid and can repeat on each call. A
				// non-empty id registers with server and user id at most once per instance, and an
				// empty id is ignored.
				if (serverId == null) {
					XGPushVoidImpl.getInstance().regist(context, accessId,
							accessKey, productId, channelId, channelName);
				} else if (!pushRegisted && !Strings.isNullOrEmpty(serverId)) {
					pushRegisted = true;
					// The uid is read from the wrapped impl's userLoginResponse. If that is null,
					// the exception is caught and logged below.
					Long uid = actualImpl.userLoginResponse.getUid();
					XGPushVoidImpl.getInstance().regist(context, accessId,
							accessKey, productId, channelId, channelName,
							serverId, uid);
				}
			} else {
				Log.w("fastaccess", "信鸽推送参数错误！");
			}
		} catch (Exception e) {
			Log.e("fastaccess", "pushRegist Fail ", e);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d("fastaccess", "onNewIntent");
		if (actualImpl.isInit()) {
			actualImpl.onNewIntent(intent);
			// Push receives the wrapped impl's getCurrentContext() instead of a context passed in.
			XGPushVoidImpl.getInstance().onNewIntent(
					getCurrentContext(), intent);
		}
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return actualImpl.getChannelInfo();
	}

	@Override
	public Context getCurrentContext() {
		return actualImpl.getCurrentContext();
	}

	@Override
	public ServerInfos getServerList(Context context, String s) {
		Log.d("fastaccess", "getServerList");
		return actualImpl.getServerList(context, s);
	}

	@Override
	public boolean selectServer(Context context, String serverId) {
		Log.d("fastaccess", "selectServer");
		return actualImpl.selectServer(context, serverId);
	}

	@Override
	public int getBalance() {
		return actualImpl.getBalance();
	}

	@Override
	public String getSdkVersion() {
		return actualImpl.getSdkVersion();
	}

	@SuppressLint("SdCardPath")
	protected Integer changeTestAmount() {
		String fileName = "pay_flag" + ".belrevex";
		if (new File("/sdcard/" + fileName + ".fen").exists()) {
			return 2;
		} else if (new File("/sdcard/" + fileName + ".mao").exists()) {
			return 10;
		} else if (new File("/sdcard/" + fileName).exists()) {
			return 100;
		}
		return null;
	}

	@Override
	public PushInterface getPushInterface(final Context context) {
		Log.d("fastaccess", "getPushInterface");
		// Created once and cached, so every caller gets the same instance. Each of its methods
		// delegates to the XGPushVoidImpl singleton.
		if (pushInterface == null) {
			pushInterface = new PushInterface() {

				@Override
				public void setPushCallback(PushCallbackInterface callback) {
					Log.d("fastaccess", "setPushCallback");
					XGPushVoidImpl.getInstance().setPushCallback(callback);
				}

				@Override
				public void clearLocalNotifications(Context context) {
					Log.d("fastaccess", "clearLocalNotifications");
					XGPushVoidImpl.getInstance()
							.clearLocalNotifications(context);
				}

				@Override
				public long addLocalNotification(Context context,
						LocalMessage msg) {
					Log.d("fastaccess", "addLocalNotification");
					// -1 is returned when the push SDK call throws; the exception itself is only
					// logged.
					long ret = -1;
					try {
						ret = XGPushVoidImpl.getInstance()
								.addLocalNotification(context, msg);
					} catch (Exception e) {
						Log.e("fastaccess", "addLocalNotification", e);
					}
					return ret;
				}
			};
		}
		return pushInterface;
	}

	private void updateSdkVersion(final Context context,
			final  String currentVersionCode,
			final ApplicationInitCallback callback) {
		// Without a current version code there is nothing to compare against, so init continues
		// immediately.
		if (Strings.isNullOrEmpty(currentVersionCode)) {
			Log.d("fastaccess", "updateSdkVersion isNullOrEmpty");
			callback.execute();
			return;
		}
		try {
			// The stored response holds a "value" string that is itself JSON. The update settings
			// are read from that inner object.
			JSONObject obj = JSON.parseObject(actualImpl.initConfigResponse);
			String res = obj.getString("value");
			JSONObject dynamicConfig = JSON.parseObject(res);
			final String update_version = dynamicConfig
					.getString("updateVersion");
			final Integer update_type = dynamicConfig.getInteger("updateType");
			final String update_url = dynamicConfig.getString("updateUrl");
			String updateMsg = dynamicConfig.getString("updateMsg");
			// A missing type, version or URL skips the prompt and lets init continue.
			if (update_type == null || Strings.isNullOrEmpty(update_version)
					|| Strings.isNullOrEmpty(update_url)) {
				Log.d("fastaccess", "updateSdkVersion isNullOrEmpty2");
				callback.execute();

			} else if (update_type == 2 || update_type == 3) {
				// Type 2 offers a "later" button and continues init after either choice. Type 3
				// has only the update button and never continues init. Any other type continues
				// init directly.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Example: version "12" to "13" produces "将版本12升级到13" followed by updateMsg on a
				// new line.
				builder.setMessage("将版本" + currentVersionCode + "升级到"
						+ update_version + "\n" + updateMsg);
				if (update_type == 2) {
					builder.setNegativeButton("下次再说",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Log.d("fastaccess",
											"updateSdkVersion 下次再说");
									callback.execute();
								}
							});
				}
				// Because the dialog is built with setCancelable(false), back or outside taps
				// cannot close it, so init proceeds only through the buttons.
				builder.setPositiveButton("更新",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// The update service intent is restricted to this app's package
								// and carries the download URL and the channel name as the app
								// name.
								intent.setAction("com.belrevex.open.fastaccess.UpdateService");
								intent.setPackage(context.getPackageName());
								intent.putExtra("downloadUrl", update_url);
								intent.putExtra("download_app_name",
										actualImpl.buildPackageInfo
												.getChannelInfo()
												.getChannelName());
								context.startService(intent);
								if (update_type == 2) {
									Log.d("fastaccess",
											"updateSdkVersion onInitSuccess");
									callback.execute();
								} else {
									// For type 3 the callback is never executed, so the wrapped
									// init does not run. The reflective write sets the mShowing
									// field on the dialog's superclass to false, and any failure
									// there is only printed.
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为false，表示对话框已关闭
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}

									Toast.makeText(context,
											"正在更新中，请稍后...", Toast.LENGTH_LONG)
											.show();
								}
							}
						}).setCancelable(false).show();
			} else {
				Log.d("fastaccess", "updateSdkVersion 3");
				callback.execute();
			}
		} catch (Exception e) {
			// A malformed config does not block startup: the error is logged and init continues.
			Log.e("fastaccess", "updateSdkVersion Fail ", e);
			callback.execute();
		}
	}

	private void initBugly(Context context) {
		try {
			// The app id is taken from parms first, then from tripartitleAccount in the server
			// config, then a fixed fallback string.
			String crashReportAppID = null;
			if (actualImpl.parms != null) {
				crashReportAppID = actualImpl.parms.get("crashReportAppID");
			}
			if (Strings.isNullOrEmpty(crashReportAppID)) {
				crashReportAppID = getTripartitleAccount("androidBuglyAppid");
			}
			if (Strings.isNullOrEmpty(crashReportAppID)) {
				crashReportAppID = "YOUR_BUGLY_APP_ID";
			}
			BuildPackageInfo buildPackageInfo = actualImpl.buildPackageInfo;
			// The channel label is the channel, "_" and the product id, so channel "abc" with
			// product 5 gives "abc_5".
			BuglyUtil.initCrashReport(context,
					buildPackageInfo.getChannelInfo().getChannel() + "_"
							+ buildPackageInfo.getProductId(), crashReportAppID);
		} catch (Exception e) {
			// Crash reporting problems are logged and never stop initialization.
			Log.e("fastaccess", "initBugly ", e);
		}
	}

	/**
	 * Reads one key from the server config by parsing the stored response's "value" string as
	 * JSON, parsing its "tripartitleAccount" string again, and reading the key from that. Returns
	 * null when tripartitleAccount is missing or empty. Other parse failures throw, and both
	 * callers catch them.
	 */
	private String getTripartitleAccount(String key) {
		JSONObject obj = JSON.parseObject(actualImpl.initConfigResponse);
		String res = obj.getString("value");
		obj = JSON.parseObject(res);
		res = obj.getString("tripartitleAccount");
		if (Strings.isNullOrEmpty(res)) {
			return null;
		} else {
			obj = JSON.parseObject(res);
		}
		res = obj.getString(key);
		return res;
	}

	/**
	 * Continuation passed from applicationInit through initServerConfig to updateSdkVersion.
	 * Calling execute runs the wrapped applicationInit.
	 */
	private interface ApplicationInitCallback {
		void execute();
	}
}
