/*
 * Robolectric tests of the channel layer, driven through the SDK facade. They cover init with its
 * success, failure and update paths, the guards on pay and login, executeMethod dispatch, the
 * wrapped callback info and push registration. Each test drives sdk() against the test server and
 * asserts on heard, the list of callback strings the game callbacks record, and on toasts,
 * dialogs, started intents and log lines. Answers arrive on background threads, so tests wait with
 * waitFor or by idling the main looper, and the order of those waits matters.
 */
package com.belrevex.open.fastaccess.channel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.UpdateService;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class ChannelLayerTest extends SdkTestCase {

	/**
	 * Every successful init in these tests is heard as exactly this entry, whichever init form was
	 * used.
	 */
	private static final String INIT_OK = "initSuccess:qq应用宝初始化成功!";
	private static final String NO_NETWORK = "网络异常，请确认网络连接正常后再试！";
	/**
	 * Init config template: %d is updateType and %s is the base URL of the download. Type 2 gives
	 * a dialog with a later button, and type 3 hides that button.
	 */
	private static final String UPDATE = "{\"updateVersion\":\"2\",\"updateType\":%d,"
			+ "\"updateUrl\":\"%s/download/update.apk\",\"updateMsg\":\"修复\"}";

	@Test
	public void bothInitFormsTellTheGameOnceTheSdkIsInitialised() throws Exception {
		// Records isInit() at the moment each success callback runs, which proves the channel is
		// already initialised when the game hears of it.
		final List<Boolean> initAtCallback = new ArrayList<Boolean>();
		InitCallback game = new InitCallback() {
			public void onInitSuccess(String message) {
				initAtCallback.add(channel().isInit());
				heard.add("initSuccess:" + message);
			}

			public void onInitFail(String message) {
				heard.add("initFail:" + message);
			}
		};
		sdk().onCreate(activity);
		// The four-argument form goes first, with the login callback.
		sdk().applicationInit(activity, game, loginCallback, payCallback);
		waitFor(() -> heard.size() == 1);

		// The static channelInterface is cleared so that the second onCreate and the
		// three-argument init start without the channel the first run left.
		setStatic(FastSdk.class, "channelInterface", null);
		sdk().onCreate(activity);
		sdk().applicationInit(activity, game, payCallback);
		waitFor(() -> heard.size() == 2);
		assertEquals(Arrays.asList(INIT_OK, INIT_OK), heard);
		assertEquals(Arrays.asList(true, true), initAtCallback);
	}

	@Test
	public void initFailsWhenTheServerRefusesOrCannotBeReached() {
		// A null init config makes the server refuse, and this is heard with its ReturnValue Fail
		// description. Stopping the server then gives the network message, which also shows as a
		// toast.
		server.setInitConfig(null);
		sdk().onCreate(activity);
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		waitFor(() -> heard.size() == 1);
		server.stop();
		sdk().applicationInit(activity, initCallback, payCallback);
		waitFor(() -> heard.size() == 2);
		assertEquals(Arrays.asList("initFail:ReturnValue Fail:该渠道没有初始化配置", "initFail:" + NO_NETWORK), heard);
		assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
		// Neither failure leaves the channel marked as initialised.
		assertFalse(channel().isInit());
	}

	@Test
	public void optionalUpdateLetsInitGoOnWithOrWithoutTheUpdate() {
		server.setInitConfig(String.format(UPDATE, 2, server.accessUrl()));
		sdk().onCreate(activity);
		// updateDialog starts init and waits for a new dialog; its message combines the current
		// version, the offered version and updateMsg.
		AlertDialog later = updateDialog();
		assertEquals("将版本1升级到2\n修复", shadowOf(later).getMessage().toString());
		assertEquals("下次再说", later.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Choosing later still finishes init and starts no service.
		later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> heard.size() == 1);
		assertNull(shadowOf(activity).getNextStartedService());

		// A second init shows a fresh dialog. Accepting the update also finishes init, so a second
		// success is heard, and the update service is started.
		AlertDialog update = updateDialog();
		assertEquals("更新", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> heard.size() == 2);
		assertEquals(Arrays.asList(INIT_OK, INIT_OK), heard);
		assertUpdateIntent(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void forcedUpdateStartsTheServiceThatDownloadsAndInstalls() throws Exception {
		// With type 3 there is no later button, and accepting does not finish init, so nothing is
		// heard.
		server.setInitConfig(String.format(UPDATE, 3, server.accessUrl()));
		sdk().onCreate(activity);
		AlertDialog dialog = updateDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the toast posted after the click show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在更新中，请稍后...", ShadowToast.getTextOfLatestToast());
		assertTrue(heard.isEmpty());
		Intent update = shadowOf(activity).getNextStartedService();
		assertUpdateIntent(update);
		// Resolving the intent through the package manager shows that the manifest maps this
		// action to UpdateService.
		assertEquals(UpdateService.class.getName(),
				activity.getPackageManager().resolveService(update, 0).serviceInfo.name);

		// Runs the service in-process; it downloads the APK from the test server and starts the
		// installer.
		Robolectric.buildIntentService(UpdateService.class, update).create().handleIntent();
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// An APK is a zip archive, so its first two bytes read PK.
		assertEquals("PK", new String(apk, 0, 2, UTF_8));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification is titled with the download_app_name extra.
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("应用宝", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void payIsRefusedBeforeInitTooOftenAndWithoutNetwork() {
		sdk().onCreate(activity);
		// Init is still in flight, so all three pay forms are refused with the not-initialised
		// message.
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		sdk().pay(activity, "宝石", 10, "cb");
		sdk().pay(activity, "g7", "宝石", 10, "cb");
		sdk().pay(activity, "g7", "宝石", 10, "p1", "cb");
		String notInit = "payFail:sdk未初始化，不能调用支付";
		assertEquals(Arrays.asList(notInit, notInit, notInit), heard);
		waitFor(() -> heard.contains(INIT_OK));

		heard.clear();
		// Two pays in a row: the first goes on and the second is refused as too frequent, and only
		// that refusal is heard.
		sdk().pay(activity, "g7", "宝石", 10, "cb");
		sdk().pay(activity, "宝石", 10, "cb");
		assertEquals(Arrays.asList("payFail:操作太频繁，请稍后再试"), heard);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the third pay is turned away with a toast and no callback, since
		// heard still holds a single entry.
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk().pay(activity, "g7", "宝石", 10, "p1", "cb");
		assertEquals("请联网后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, heard.size());
		// The pay accepted earlier still finishes by starting an activity.
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
	}

	@Test
	public void callBackInfoCarriesProductChannelPayerAndGameInfoOnce() {
		// Game info full of punctuation; unwrap's regex checks that the wrapped form stays within
		// the URL-safe Base64 alphabet, and the decoded JSON must give this string back unchanged.
		String game = "订单=7&note=~~~>>>???";
		AbstractChannelInterfaceImpl channel = channel();
		// The one-argument form holds the product and channel ids with the game info, and no uid
		// while nobody is logged in.
		JSONObject plain = unwrap(channel.getCallBackInfo(game));
		assertEquals(1001, plain.getIntValue("productId"));
		assertEquals(201, plain.getIntValue("channelId"));
		assertNull(plain.get("uid"));
		assertNull(plain.get("notLoginUid"));
		assertEquals(game, plain.getString("callBackInfo"));
		// The guest form records the guest id as notLoginUid.
		JSONObject notLoggedIn = unwrap(channel.getCallBackInfo("g7", game));
		assertEquals("g7", notLoggedIn.getString("notLoginUid"));
		assertNull(notLoggedIn.get("uid"));
		// The form that takes true puts its first argument in as the numeric uid, 10005 here.
		JSONObject loggedIn = unwrap(channel.getCallBackInfo("10005", true, game));
		assertEquals(10005L, (long) loggedIn.getLong("uid"));
		assertNull(loggedIn.get("notLoginUid"));
		assertEquals(game, loggedIn.getString("callBackInfo"));

		// Wrapping is idempotent: every form returns an already wrapped string unchanged, so game
		// info is never wrapped twice.
		String wrapped = channel.getCallBackInfo(game);
		assertEquals(wrapped, channel.getCallBackInfo(wrapped));
		assertEquals(wrapped, channel.getCallBackInfo("g7", wrapped));
		assertEquals(wrapped, channel.getCallBackInfo("10005", true, wrapped));
	}

	@Test
	public void executeMethodRunsOnTheGlRunnerAndGetBalanceAtOnce() {
		sdk().onCreate(activity);
		// The runner posts to the main looper, so queued calls run only when the test idles it.
		sdk().setGLRunner(new HandlerThreadRunner(new Handler(Looper.getMainLooper())));
		sdk().executeMethod("applicationInit", activity, initCallback, loginCallback, payCallback);
		// Right after executeMethod no applicationInit line has been logged, so the call was
		// queued rather than run inline.
		assertFalse(logged("fastaccess").contains("applicationInit"));
		waitFor(() -> heard.contains(INIT_OK));
		sdk().executeMethod("login", activity, "true", null, null);
		waitFor(() -> heard.size() == 2);

		// Methods expected to be queued; note that the name switch is logged as switchAccount.
		List<String> posted = Arrays.asList("pay", "logout", "exit", "switchAccount", "accountManage");
		sdk().executeMethod("pay", activity, "宝石", 10, "cb");
		sdk().executeMethod("logout", activity, null, null, null);
		sdk().executeMethod("exit", activity, null, exitCallback, null);
		sdk().executeMethod("switch", activity, null, null, null);
		sdk().executeMethod("accountManage", activity, null, null, null);
		server.setCoins(channel().channelUid, 7);
		// getBalance skips the runner and returns the server balance, 7, synchronously.
		assertEquals(7, sdk().executeMethod("getBalance", null, null, null, null));
		// None of the queued methods has been logged yet, and only the two earlier callbacks are
		// heard.
		assertTrue(Collections.disjoint(posted, logged("fastaccess")));
		assertEquals(Arrays.asList(INIT_OK, "loginSuccess:" + channel().userLoginResponse.getUid()), heard);

		// Idling runs the queued calls, after which every one of their names appears in the log.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("fastaccess").containsAll(posted));
		// The queued pay finishes by starting an activity.
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
	}

	@Test
	public void loginIsRefusedBeforeInitThenKeepsTheServerAccountAndFailsWithoutTheServer() {
		sdk().onCreate(activity);
		// Before init, login gives only a toast.
		sdk().login(activity, true);
		assertEquals("sdk未初始化，不能调用登陆", ShadowToast.getTextOfLatestToast());
		initSdk();
		assertEquals(Arrays.asList(INIT_OK), heard);
		login();
		UserLoginResponse account = channel().userLoginResponse;
		assertNotNull(account.getUid());
		assertEquals(Arrays.asList("loginSuccess:" + account.getUid()), heard);
		// The account keeps the channel's channelUid and the channel's name.
		assertEquals(channel().channelUid, account.getChannelUid());
		assertEquals("hoolaiyyb", account.getChannel());
		// After login the wrapped callback info carries the uid, even in the guest form, which
		// keeps the guest id alongside it.
		assertEquals(account.getUid(), unwrap(channel().getCallBackInfo("cb")).getLong("uid"));
		JSONObject guest = unwrap(channel().getCallBackInfo("g7", "cb"));
		assertEquals(account.getUid(), guest.getLong("uid"));
		assertEquals("g7", guest.getString("notLoginUid"));

		// A second login is heard again, with the same uid.
		login();
		assertEquals(Arrays.asList("loginSuccess:" + account.getUid()), heard);
		// With the server gone, login fails with the network message, yet the stored account is
		// kept.
		server.stop();
		login();
		assertEquals(Arrays.asList("loginFailed:" + NO_NETWORK), heard);
		assertEquals(account.getUid(), channel().userLoginResponse.getUid());
	}

	@Test
	public void pushRegistersWithTheInitConfigKeysThenOnceWithTheZone() {
		initSdk();
		// Expected push registration line, built from the init config keys and the product and
		// channel ids.
		String regist = "regist accessId=2100000001 accessKey=A1B2C3D4E5F6 productId=1001 channelId=201"
				+ " channel=hoolaiyyb";
		assertEquals(Arrays.asList(regist), logged("fastaccess_push"));
		login();
		// The same zone twice gives only one extra registration, which adds serverId and uid.
		sdk().setUserExtData(activity, Collections.singletonMap("ZONE_ID", "3"));
		sdk().setUserExtData(activity, Collections.singletonMap("ZONE_ID", "3"));
		assertEquals(Arrays.asList(regist, regist + " serverId=3 uid=" + channel().userLoginResponse.getUid()),
				logged("fastaccess_push"));
	}

	/**
	 * Reads the static hcii after calling sdk(), the same order settings() uses in the other test.
	 */
	private static AbstractChannelInterfaceImpl channel() {
		sdk();
		return AbstractBelrevexChannelInterfaceImpl.hcii;
	}

	/**
	 * Clears heard, then waits for the first answer, so callers read heard as the outcome of one
	 * login.
	 */
	private void login() {
		heard.clear();
		sdk().login(activity, true);
		waitFor(() -> !heard.isEmpty());
	}

	private AlertDialog updateDialog() {
		// Remembers the latest dialog, so a second dialog in the same test is told apart from the
		// first.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertUpdateIntent(Intent update) {
		assertEquals("com.belrevex.open.fastaccess.UpdateService", update.getAction());
		// The explicit package keeps the service intent inside this app.
		assertEquals(activity.getPackageName(), update.getPackage());
		assertEquals(server.accessUrl() + "/download/update.apk", update.getStringExtra("downloadUrl"));
		assertEquals("应用宝", update.getStringExtra("download_app_name"));
	}

	private static JSONObject unwrap(String wrapped) {
		// The wrapped form is hlcb. followed by URL-safe Base64; substring(5) drops that
		// five-character prefix before the JSON is decoded.
		assertTrue(wrapped, wrapped.matches("hlcb\\.[A-Za-z0-9_-]+"));
		return JSON.parseObject(new String(Base64.getUrlDecoder().decode(wrapped.substring(5)), UTF_8));
	}

	/**
	 * Messages logged under a tag, in order, as ShadowLog captured them.
	 */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
