/*
 * Tests Helper, the bridge between a Cocos2dx game activity and the channel SDK. NativeRecorder is
 * a Robolectric shadow that replaces Helper's outgoing static methods and logs each call into a
 * shared list. The first test wraps FastSdk's channel interface in a proxy. The proxy logs every
 * call made with the game activity, then forwards it to the real interface, which shows that each
 * game call reaches the channel. The second test feeds Helper's callback methods directly and
 * checks what reaches the recorded methods after the main looper runs.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.sdk.activity.PayActivity;
import com.belrevex.testing.SdkTestCase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Config(shadows = HelperTest.NativeRecorder.class)
public class HelperTest extends SdkTestCase {

	@Implements(Helper.class)
	public static class NativeRecorder {
		/**
		 * Static, so it is shared by every test. startGame clears it before each one.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void setSDKInitSuccess() {
			calls.add("initSuccess");
		}

		@Implementation
		protected static void setPaySuccess(boolean isSuccess) {
			calls.add("paySuccess " + isSuccess);
		}

		@Implementation
		protected static void setLoginSuccess(String serverAddress, int cpid, String token, long clientuid,
				String platform, String userId) {
			calls.add("login " + Arrays.asList(serverAddress, cpid, token, clientuid, platform, userId));
		}

		@Implementation
		protected static void setLogoutSuccess() {
			calls.add("logout");
		}

		@Implementation
		protected static void setExit() {
			calls.add("exit");
		}
	}

	private Cocos2dxActivity game;

	@Before
	public void startGame() {
		NativeRecorder.calls.clear();
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// The handler is on the main looper, so anything Helper posts through it runs only when a
		// test idles that looper.
		Helper.init(game, new Handler(Looper.getMainLooper()));
	}

	@Test
	public void gameCallsReachTheChannelWithTheGameActivity() throws Exception {
		// Keeps the real interface before the proxy replaces it in the static field. Direct calls
		// on sdk bypass the proxy, so reached holds only what Helper sends through FastSdk.
		final ChannelInterface sdk = FastSdk.getChannelInterface();
		final List<String> reached = new ArrayList<String>();
		setStatic(FastSdk.class, "channelInterface", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ChannelInterface.class }, (proxy, method, args) -> {
					// args is null for methods without parameters. Calls not made with the game
					// activity are forwarded but not logged.
					if (args != null && args[0] == game) {
						// Maps are copied into a TreeMap so that their keys print sorted, which
						// makes the expected strings stable.
						Object arg = args[1] instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) args[1]) : args[1];
						// Only methods with more than three arguments, such as pay, get args[2]
						// and args[3] appended. That yields "pay 60钻石 600 order-1".
						reached.add(method.getName() + " " + arg + (args.length > 3 ? " " + args[2] + " " + args[3] : ""));
					}
					return method.invoke(sdk, args);
				}));
		sdk.onCreate(game);
		sdk.applicationInit(game, initCallback, loginCallback, payCallback);
		waitFor(() -> !heard.isEmpty());

		sdk.login(game, true);
		waitFor(() -> heard.size() == 2);
		// Goes through the proxy, giving "login null", and brings a second loginSuccess into
		// heard.
		Helper.SDKLogin();
		waitFor(() -> heard.size() == 3);
		// Not waited for here. Its "logout:" entry is checked in the final list.
		Helper.SDKLogout();
		Helper.pay("60钻石", 600, "order-1");
		// peek leaves the intent in the queue, so getNextStartedActivity below can take it.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(PayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Enter-server, create-role and level-up arrive as ACTION 1, 3 and 2 respectively in the
		// expected list.
		Helper.setUserExtDataEnterServer("r1", "rn", "z1", "zn", "7", "100", "3", "p", "1.0", "1.1");
		Helper.setUserExtDataCreateRole("r1", "rn", "z1", "zn", "7", "100", "3", "p", "1.0", "1.1");
		Helper.setUserExtDataLevelUp("r1", "rn", "z1", "zn", "7", "100", "3", "p", "1.0", "1.1");
		Helper.selectServer("z1");
		Helper.exit();
		waitFor(() -> NativeRecorder.calls.contains("exit"));

		// The shared tail of the three sorted setUserExtData maps, starting after the ACTION
		// entry.
		String keys = ", BALANCE=100, PARTY_NAME=p, ROLE_ID=r1, ROLE_LEVEL=7, ROLE_NAME=rn, VIP=3, ZONE_ID=z1, ZONE_NAME=zn}";
		assertEquals(Arrays.asList("login null", "logout null", "pay 60钻石 600 order-1",
				"setUserExtData {ACTION=1" + keys, "setUserExtData {ACTION=3" + keys, "setUserExtData {ACTION=2" + keys,
				"selectServer z1", "exit null"), reached);
		assertEquals(Arrays.asList("initSuccess:qq应用宝初始化成功!", "loginSuccess:10001", "loginSuccess:10001", "logout:登出SDK"),
				heard);
		// The SDK was initialised with this class's callbacks, not Helper's, so of the recorded
		// methods only setExit is reached.
		assertEquals(Arrays.asList("exit"), NativeRecorder.calls);
	}

	@Test
	public void nativeSideHearsSuccessesLoginAndLogout() {
		// The false init and pay results record nothing. Only the true ones appear in the calls
		// below.
		Helper.onSDKInitCall(false);
		Helper.onPayCall(false, "failed");
		Helper.onSDKInitCall(true);
		Helper.onPayCall(true, "paid");
		UserLoginResponse login = new UserLoginResponse();
		login.setUid(10001L);
		login.setAccessToken("tok");
		login.setChannel("hoolaiyyb");
		login.setChannelUid("open-1");
		Helper.onLoginSuccess(login, "10.0.0.1:9000");
		Helper.onLogout("bye");
		// Runs whatever Helper posted to the main looper before the recorded calls are checked.
		shadowOf(Looper.getMainLooper()).idle();

		// Login argument order: address, cpid, token, uid, channel, channel uid. The 1001 comes
		// from Helper itself, not from any field set on the response.
		assertEquals(Arrays.asList("initSuccess", "paySuccess true",
				"login [10.0.0.1:9000, 1001, tok, 10001, hoolaiyyb, open-1]", "logout"), NativeRecorder.calls);
		assertEquals("10.0.0.1:9000", Helper.serverAddress);
		assertSame(login, Helper.userLoginResponse);
	}
}
