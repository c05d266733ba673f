/*
 * Declares every call the game makes on the SDK; FastSdk hands it out as a ChannelInterfaceProxy
 * around the packaged channel. GameActivity calls applicationInit first, with the callbacks
 * through which init, login and pay results return, and forwards each activity lifecycle event so
 * the channel knows the current activity. Exit, account management, community and the server list
 * are optional; a channel may leave them empty, and hasAccountManage, hasCommunity and a null
 * server list report that.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.Map;

/**
 * 渠道接口：游戏通过 FastSdk.getChannelInterface() 调用的全部方法
 */
public interface ChannelInterface {

	/** 游戏的GL线程，executeMethod 在其上执行 */
	void setGLRunner(HandlerThreadRunner runner);

	Object executeMethod(String method, Object arg1, Object arg2, Object arg3, Object arg4);

	void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback,
			PayCallback payCallback);

	/** 独立支付SDK的初始化，没有登录 */
	void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

	void applicationDestroy(Context context);

	void login(Context context, Object customParam);

	void logout(Context context, Object customParam);

	void exit(Context context, Object customParam, ExitCallback exitCallback);

	void exit();

	void accountManage(Context context, Object extInfo);

	boolean hasAccountManage();

	void community(Context context, Object customParam);

	boolean hasCommunity();

	void switchAccount(Context context);

	/** amount 以分为单位 */
	void pay(Context context, String itemName, Integer amount, String callBackInfo);

	/**
	 * userId is the game's own id for a player not logged in through the SDK; getCallBackInfo
	 * records it as notLoginUid.
	 */
	void pay(Context context, String userId, String itemName, Integer amount, String callBackInfo);

	/**
	 * payId names a pay code. In the base class it is dropped, and the call pays through the
	 * five-argument form.
	 */
	void pay(Context context, String userId, String itemName, Integer amount, String payId,
			String callBackInfo);

	void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	void onCreate(Context context);

	void onDestroy(Context context);

	void onPause(Context context);

	void onRestart(Context context);

	void onResume(Context context);

	void onStop(Context context);

	void onStart(Context context);

	void onConfigurationChanged(Context context, Configuration newConfig);

	void setUserExtData(Context context, Map<String, String> userExtData);

	void onNewIntent(Intent intent);

	ChannelInfo getChannelInfo();

	/**
	 * In the base implementation, the activity from the latest forwarded lifecycle call.
	 */
	Context getCurrentContext();

	ServerInfos getServerList(Context context, String s);

	boolean selectServer(Context context, String serverId);

	int getBalance();

	String getSdkVersion();

	PushInterface getPushInterface(Context context);
}
