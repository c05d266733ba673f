/*
 * Base class for Robolectric tests that drive the SDK through FastSdk. Before each test, startSdk
 * clears the static state an earlier test left behind, and only then starts the server and builds
 * a plain activity. stopServer stops the server after each test. Subclasses call initSdk before
 * anything else. They then make SDK calls and block in waitFor until the callbacks have appended
 * to heard, whose order the assertions depend on.
 */
package com.belrevex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServerStandIn;

/**
 * Runs each test against a fresh SDK: the stand-in server on the port of the shipped settings'
 * URLs, FastSdk built anew, and a game activity. The callbacks record what the game hears, one
 * string each ("initSuccess:...", "loginSuccess:<uid>", "payFail:...", ...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

	/**
	 * A new server for each test. It listens on the settings' port, so the server must be stopped
	 * in stopServer before the next test can bind that port again.
	 */
	protected SdkServerStandIn server;
	protected Activity activity;
	protected final List<String> heard = new ArrayList<String>();

	protected final InitCallback initCallback = new InitCallback() {
		public void onInitSuccess(String message) {
			heard.add("initSuccess:" + message);
		}

		public void onInitFail(String message) {
			heard.add("initFail:" + message);
		}
	};
	protected final LoginCallback loginCallback = new LoginCallback() {
		public void onLoginSuccess(UserLoginResponse response, Object customParam) {
			heard.add("loginSuccess:" + response.getUid());
		}

		public void onLoginFailed(ReturnValue<?> returnValue, Object customParam) {
			// When the SDK gives no ReturnValue, the custom parameter is recorded in place of a
			// description.
			heard.add("loginFailed:" + (returnValue == null ? customParam : returnValue.getDesc()));
		}

		public void onLogout(Object customParam) {
			heard.add("logout:" + customParam);
		}
	};
	protected final PayCallback payCallback = new PayCallback() {
		public void onSuccess(String message) {
			heard.add("paySuccess:" + message);
		}

		public void onFail(String message) {
			heard.add("payFail:" + message);
		}
	};
	protected final ExitCallback exitCallback = new ExitCallback() {
		public void onExitSuccess(String message) {
			heard.add("exitSuccess:" + message);
		}

		public void onCustomExit(String message) {
			heard.add("customExit:" + message);
		}
	};

	@Before
	public void startSdk() throws Exception {
		// Clears the channel interface that an earlier test left in FastSdk's static field, along
		// with the hcii field below.
		setStatic(FastSdk.class, "channelInterface", null);
		AbstractBelrevexChannelInterfaceImpl.hcii = null;
		// URL.getPort gives -1 when the settings URL names no port explicitly.
		server = SdkServerStandIn.start(new URL(settingsUrl("accessOpenApiUrl")).getPort());
		// setup runs the activity through create, start and resume, so SDK calls get a live
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static ChannelInterface sdk() {
		return FastSdk.getChannelInterface();
	}

	/** applicationInit through FastSdk, as a game calls it, until the game hears the answer */
	protected void initSdk() {
		sdk().onCreate(activity);
		sdk().applicationInit(activity, initCallback, loginCallback, payCallback);
		// Stops at the first answer, whether it is initSuccess or initFail. The caller asserts
		// which one it was.
		waitFor(() -> !heard.isEmpty());
	}

	/** Runs the main looper until the condition holds (HTTP answers come from other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		// Polls for at most 10 seconds, sleeping 10 ms between passes, so roughly 1000 checks
		// before the test fails.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs whatever other threads have posted to the main looper since the last pass,
				// so the callbacks it carries fire on this thread.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception from the condition, or from an interrupted sleep, fails the test as an
			// AssertionError, so callers need no throws clause.
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	protected static String settingsUrl(String key) throws Exception {
		InputStream in = FastSdk.class.getResourceAsStream(FastSdk.SETTINGS);
		try {
			// Only the buildPackageInfo object of the settings JSON is read. A key missing from it
			// gives null.
			return JSON.<com.alibaba.fastjson.JSONObject>parseObject(in, com.alibaba.fastjson.JSONObject.class)
					.getJSONObject("buildPackageInfo").getString(key);
		} finally {
			in.close();
		}
	}

	/**
	 * Reflection with setAccessible, so private static fields can be set. Passing null as the
	 * target means the field must be static.
	 */
	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
