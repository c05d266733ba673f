/*
 * Robolectric tests of the QQ/WX channel built on MSDK. They cover init and sandbox handling, how
 * the login platform is chosen and stored, MSDK login and wakeup answers, and coin pay through
 * MSDK and UnipayPlugAPI versus the pay screen. They also cover logout, switch and exit, and login
 * answers that arrive through onActivityResult. MSDK answers are injected by calling the observer
 * that WGPlatform keeps in a static field, read by reflection. The signed-in account is read back
 * from shared preferences, and in these tests 10001 and 10002 are the first and second accounts
 * the server hands out.
 */
package com.belrevex.open.fastaccess.channel.impl.hoolaiyyb;

import static com.belrevex.open.fastaccess.channel.impl.hoolaiyyb.HOOLAIYYBChannelInterfaceImpl.QQ_Type;
import static com.belrevex.open.fastaccess.channel.impl.hoolaiyyb.HOOLAIYYBChannelInterfaceImpl.SP_NEXT_LOGIN_TYPE;
import static com.belrevex.open.fastaccess.channel.impl.hoolaiyyb.HOOLAIYYBChannelInterfaceImpl.WX_Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.sdk.R;
import com.belrevex.sdk.activity.PayActivity;
import com.belrevex.testing.SdkTestCase;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class HOOLAIYYBChannelTest extends SdkTestCase {

	/**
	 * Platform codes as MSDK reports them, compared with the platform the local account stores.
	 */
	private static final int QQ = EPlatform.ePlatform_QQ.val();
	private static final int WX = EPlatform.ePlatform_Weixin.val();

	@Test
	public void initHandsMsdkTheAppIdsOfTheExtendInfo() throws Exception {
		initSdk();
		assertEquals("initSuccess:qq应用宝初始化成功!", heard.get(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Init passes its config into MSDK's static baseInfo, and offerId is expected to equal the
		// QQ app id.
		MsdkBaseInfo info = (MsdkBaseInfo) staticOf(WGPlatform.class, "baseInfo");
		assertEquals("1100000001", info.qqAppId);
		assertEquals("qqkey0000000001", info.qqAppKey);
		assertEquals("wx0000000000000001", info.wxAppId);
		assertEquals("msdkkey000000001", info.msdkKey);
		assertEquals("1100000001", info.offerId);
	}

	@Test
	public void sandboxSettingDecidesTheInitAnswer() {
		sdk().onCreate(activity);
		// With no sandbox setting, init fails. With one set, a dialog that cannot be cancelled
		// holds init back until it is confirmed.
		settings().setSandboxie(null);
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		waitFor(() -> !heard.isEmpty());
		assertEquals("initFail:qq应用宝初始化失败!", heard.get(0));
		settings().setSandboxie("test");
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("沙箱包，千万不可提审！", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(1, heard.size());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> heard.size() == 2);
		assertEquals("initSuccess:qq应用宝初始化成功!", heard.get(1));
	}

	@Test
	public void loginFalseAsksForWechatThenSignsInWithIt() {
		initSdk();
		// false asks for WX. Without the WX package installed only an install prompt appears, and
		// confirming it opens a download page.
		sdk().login(activity, false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装微信客户端提醒", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://weixin.qq.com/m", shadowOf(activity).getNextStartedActivity().getDataString());
		// Only the init entry is heard and no account is stored, so the prompt ended this login.
		assertEquals(1, heard.size());
		assertNull(localOpenId());
		// Installing a package by that name is what makes WX count as present.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		// The string false picks WX just as the boolean does, and the choice is stored as WX_Type.
		assertEquals("loginSuccess:10001", login("false"));
		assertEquals(WX, localPlatform());
		assertEquals(WX_Type, storedType());
	}

	@Test
	public void loginWithoutATypeOrLocalAccountOffersBothPlatforms() {
		initSdk();
		// A null type with no stored account shows a picker with both platforms; choosing QQ signs
		// in and closes the picker.
		sdk().login(activity, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog.getWindow().findViewById(R.id.hl_msdk_wx));
		dialog.getWindow().findViewById(R.id.hl_msdk_qq).performClick();
		waitFor(() -> heard.size() == 2);
		assertEquals("loginSuccess:10001", heard.get(1));
		assertFalse(dialog.isShowing());
		assertEquals(QQ, localPlatform());
	}

	@Test
	public void loginTypeIsChosenAndStored() {
		initSdk();
		// Both strings and booleans select QQ, and an unrecognised string such as other keeps the
		// same account.
		assertEquals("loginSuccess:10001", login("true"));
		String account = localOpenId();
		assertEquals("loginSuccess:10001", login(true));
		assertEquals("loginSuccess:10001", login("other"));
		assertEquals(account, localOpenId());
		// Asking for WX stores WX_Type before the install prompt, while the QQ account stays
		// signed in.
		sdk().login(activity, false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(WX_Type, storedType());
		assertEquals(account, localOpenId());
		// Going back to QQ yields a different account, 10002, and QQ_Type is stored again.
		assertEquals("loginSuccess:10002", login(true));
		assertNotEquals(account, localOpenId());
		assertEquals(QQ, localPlatform());
		assertEquals(QQ_Type, storedType());
	}

	@Test
	public void loginAnswersOtherThanSuccess() throws Exception {
		initSdk();
		login(true);
		// Each of these flags is heard as a login failure whose message is the desc field.
		for (int flag : new int[] { -3, 1001, 1004, 2000, 2001, 2002, 2004 }) {
			observer().OnLoginNotify(loginRet(flag, QQ, null));
			assertEquals("loginFailed:flag " + flag, heard.get(heard.size() - 1));
		}
		// Flag 2005 with an open id is taken as a login, which creates account 10002 with that
		// open id as its channelUid.
		observer().OnLoginNotify(loginRet(2005, QQ, "qq-2005"));
		waitFor(() -> heard.size() == 10);
		assertEquals("loginSuccess:10002", heard.get(9));
		assertEquals("qq-2005", channel().getUserLoginResponse().getChannelUid());
		assertNotNull(localOpenId());
		// A flag-0 answer for WX while a QQ account is held clears the local account and is not
		// heard. heard stays at ten: init, login, seven failures and the 2005 login.
		observer().OnLoginNotify(loginRet(0, WX, "wx-1"));
		waitFor(() -> localOpenId() == null);
		assertEquals(10, heard.size());
	}

	@Test
	public void wakeupKeepsOrDropsTheAccount() throws Exception {
		initSdk();
		login(true);
		String account = localOpenId();
		// These wakeup flags keep the signed-in account.
		for (int flag : new int[] { 0, 3002, 3004 }) {
			observer().OnWakeupNotify(wakeupRet(flag));
		}
		assertEquals(account, localOpenId());
		Intent woken = new Intent().putExtra("platform", QQ).putExtra("openid", "qq-woken");
		// A wakeup intent that names another QQ open id brings up the different-account dialog.
		// Its neutral button switches to that account, which is heard as a login of account 10002.
		sdk().onNewIntent(woken);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> heard.size() == 3);
		assertEquals("loginSuccess:10002", heard.get(2));
		assertEquals("qq-woken", localOpenId());
		// Flag 3001 drops the local account, and so does an unknown flag such as 9999 below.
		observer().OnWakeupNotify(wakeupRet(3001));
		assertNull(localOpenId());
		login(true);
		observer().OnWakeupNotify(wakeupRet(9999));
		assertNull(localOpenId());
	}

	@Test
	public void msdkPayDeductsACoveringBalanceAtOnce() {
		// An amount of 50 costs 5 coins, so a balance of 5 covers it and drops to 0, and the pay
		// succeeds.
		String openId = readyForMsdkPay(5);
		sdk().pay(activity, "gem", 50, "cb");
		waitFor(() -> heard.size() == 3);
		assertEquals("paySuccess:null", heard.get(2));
		assertEquals(0, server.getCoins(openId));
		assertEquals("支付成功，余额为0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unipayResultDecidesTheDeduct() throws Exception {
		// With 3 coins, an amount of 50 needs 5, so UnipayPlugAPI is opened; its default test
		// result fails and no coins move.
		String openId = readyForMsdkPay(3);
		channel().pay(activity, "gem", 50, "cb");
		waitFor(() -> heard.size() == 3);
		assertEquals("payFail:null", heard.get(2));
		assertEquals(3, server.getCoins(openId));
		// The next unipay result is a success that buys 5 coins.
		UnipayPlugAPI.setResultForTest(0, 5);
		int toasts = ShadowToast.shownToastCount();
		channel().pay(activity, "gem", 50, "cb");
		// stepUntil stops right after the balance toast and before the SDK checks the server, so
		// the top-up to 8 happens in between; waitFor could run past that check.
		stepUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("您当前游戏币余额为3将进入支付界面", ShadowToast.getTextOfLatestToast());
		server.setCoins(openId, 3 + 5);
		waitFor(() -> heard.size() == 4);
		assertEquals("paySuccess:null", heard.get(3));
		// 8 minus the 5 deducted leaves 3.
		assertEquals(3, server.getCoins(openId));
		// Unipay reports success again, but the server balance was not topped up this time, so the
		// pay fails and nothing is deducted.
		UnipayPlugAPI.setResultForTest(0, 5);
		channel().pay(activity, "gem", 50, "cb");
		waitFor(() -> heard.size() == 5);
		assertEquals("payFail:null", heard.get(4));
		assertEquals(3, server.getCoins(openId));
	}

	@Test
	public void msdkPayNeedsWholeCoinsAndTheServersMode() {
		String openId = readyForMsdkPay(10);
		// At 10 per coin, as 50 for 5 coins implies, 55 is not a whole number of coins and 5 is
		// less than one coin.
		for (int amount : new int[] { 55, 5 }) {
			channel().pay(activity, "gem", amount, "cb");
			waitFor(() -> "至少购买一个游戏币，并且必须购买整数个游戏币".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// With the server reporting sandbox mode, the mode check refuses 55 with its own toast,
		// and neither the coins nor heard change.
		settings().setRate(20);
		server.setSandboxie("test");
		channel().pay(activity, "gem", 55, "cb");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("与服务器模式不一致，不可以支付！请联系游戏客服！", ShadowToast.getTextOfLatestToast());
		assertEquals(10, server.getCoins(openId));
		assertEquals(2, heard.size());
	}

	@Test
	public void otherPayTypeOpensThePayScreen() {
		initSdk();
		login(true);
		// Without payType 0, pay opens PayActivity with the order and the account in its extras;
		// notLoginUid is the text null while a user is logged in.
		sdk().pay(activity, "gem", 600, "cb");
		Bundle pay = startedPayScreen();
		assertEquals("gem", pay.getString("itemName"));
		assertEquals(600, pay.getInt("amount"));
		assertEquals("cb", pay.getString("callBackInfo"));
		assertEquals(server.chargeUrl(), pay.getString("chargeOpenApiUrl"));
		assertEquals(201, pay.getInt("channelId"));
		assertEquals(10001L, pay.getLong("uid"));
		assertEquals("null", pay.getString("notLoginUid"));
		// The guest form sends uid 0 together with the guest id.
		channel().pay(activity, "u77", "gem", 600, "cb");
		pay = startedPayScreen();
		assertEquals(0L, pay.getLong("uid"));
		assertEquals("u77", pay.getString("notLoginUid"));
		// With the server stopped, the timeout toast shows and no pay screen starts.
		server.stop();
		channel().pay(activity, "gem", 600, "cb");
		waitFor(() -> "网络超时，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void logoutDropsTheAccountThenSwitchAndExit() throws Exception {
		initSdk();
		login(true);
		sdk().logout(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("logout:登出SDK", heard.get(2));
		assertNull(localOpenId());
		// After logout, a later MSDK login failure is not reported.
		observer().OnLoginNotify(loginRet(-3, QQ, null));
		assertEquals(3, heard.size());
		// Switching account is heard as a logout, and exit reaches the exit callback as
		// customExit.
		sdk().switchAccount(activity);
		sdk().exit(activity, null, exitCallback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("logout:登出SDK", heard.get(3));
		assertEquals("customExit:退出SDK", heard.get(4));
	}

	@Test
	public void activityResultCarriesALoginAnswer() {
		initSdk();
		// Request code 1 carries a login answer as ReturnValue JSON in the value extra; a success
		// signs in with its uid and channelUid.
		sdk().onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().putExtra("value",
				"{\"success\":true,\"value\":{\"uid\":777,\"channelUid\":\"c7\"}}"));
		assertEquals("loginSuccess:777", heard.get(1));
		assertEquals("c7", channel().getUserLoginResponse().getChannelUid());
		// A failure sends desc both to the callback and to a toast.
		sdk().onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().putExtra("value",
				"{\"success\":false,\"desc\":\"密码错误\"}"));
		assertEquals("loginFailed:密码错误", heard.get(2));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Any other request code is ignored.
		sdk().onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().putExtra("value",
				"{\"success\":true,\"value\":{\"uid\":1}}"));
		assertEquals(3, heard.size());
	}

	/**
	 * Logs in on QQ, routes pay through MSDK with payType 0, and gives the open id the requested
	 * balance.
	 */
	private String readyForMsdkPay(int coins) {
		initSdk();
		login(true);
		server.setPayType("0");
		String openId = channel().getUserLoginResponse().getChannelUid();
		server.setCoins(openId, coins);
		return openId;
	}

	/**
	 * Accepts a login type of any kind and returns the first entry heard after the call.
	 */
	private String login(Object type) {
		int n = heard.size();
		sdk().login(activity, type);
		waitFor(() -> heard.size() > n);
		return heard.get(n);
	}

	private Bundle startedPayScreen() {
		// Peeks first, so waiting does not consume the intent that is taken next.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		return started.getExtras();
	}

	private static HOOLAIYYBChannelInterfaceImpl channel() {
		return (HOOLAIYYBChannelInterfaceImpl) AbstractBelrevexChannelInterfaceImpl.hcii;
	}

	/**
	 * Channel settings of the current channel instance, read after sdk() has run.
	 */
	private static HOOLAIYYBChannelInfo settings() {
		sdk();
		return (HOOLAIYYBChannelInfo) channel().getBelrevexPayChannelInfo();
	}

	/**
	 * -1 when no login type has been stored.
	 */
	private int storedType() {
		return activity.getSharedPreferences("userInfo", 0).getInt(SP_NEXT_LOGIN_TYPE, -1);
	}

	/** the account that the MSDK stand-in keeps as signed in last */
	private String localOpenId() {
		return activity.getSharedPreferences("msdk_standin_account", 0).getString("open_id", null);
	}

	private int localPlatform() {
		return activity.getSharedPreferences("msdk_standin_account", 0).getInt("platform", -1);
	}

	/**
	 * The observer that MSDK calls back, read from WGPlatform's static field.
	 */
	private static WGPlatformObserver observer() throws Exception {
		return (WGPlatformObserver) staticOf(WGPlatform.class, "observer");
	}

	private static Object staticOf(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Builds a login answer whose desc is "flag " plus the number, the text the failure test
	 * expects, with one token.
	 */
	private static LoginRet loginRet(int flag, int platform, String openId) {
		LoginRet ret = new LoginRet();
		ret.flag = flag;
		ret.desc = "flag " + flag;
		ret.platform = platform;
		ret.open_id = openId;
		ret.token.add(new TokenRet(1, "token-" + openId));
		return ret;
	}

	/**
	 * Wakeup answers always come from QQ.
	 */
	private static WakeupRet wakeupRet(int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		ret.platform = QQ;
		return ret;
	}

	/** Runs the main looper's tasks one at a time, so that nothing runs after the condition holds. */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Ten-second limit. When the looper is idle, work from other threads may still be pending,
		// so the loop sleeps briefly instead of spinning.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
			}
		}
	}
}
