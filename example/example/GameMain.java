/*
 * Runs the game headless. main reads the packaged SDK settings to find the access server's port,
 * starts a local server on that port, and runs Play through JUnit so that Robolectric can host
 * GameActivity. Play drives init, then login, then a pay, waiting after each step until NativeSide
 * has heard the matching native call or a new screen has opened. Along the way it prints every
 * toast, dialog and started activity. The exit status is 0 only when Play finished without
 * failure.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.sdk.Helper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import sdkserver.SdkServerStandIn;

/**
 * The start: the stand-in server on the port of the shipped settings, and the game under
 * Robolectric, the Android host. It signs in with QQ and asks for a pay until the SDK opens its pay
 * screen, printing what the SDK shows.
 */
public class GameMain {

	public static void main(String[] args) throws Exception {
		JSONObject settings;
		try (InputStream in = FastSdk.class.getResourceAsStream(FastSdk.SETTINGS)) {
			settings = JSON.parseObject(in, JSONObject.class);
		}
		// Only the port of accessOpenApiUrl is used. The SDK reads the same settings and calls
		// that URL, so the local server must listen on this port. A URL with no explicit port
		// gives -1 here.
		URL access = new URL(settings.getJSONObject("buildPackageInfo").getString("accessOpenApiUrl"));
		SdkServerStandIn server = SdkServerStandIn.start(access.getPort());
		System.out.println("stand-in server on " + server.accessUrl());
		Result result;
		try {
			result = new JUnitCore().run(Play.class);
		} finally {
			server.stop();
		}
		for (Failure f : result.getFailures()) {
			System.out.println("failed: " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The host glue that Robolectric runs; not a test. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = NativeSide.class)
	public static class Play {
		/**
		 * toasts and dialogs count how many of Robolectric's shown toasts and dialogs are already
		 * printed, so show() prints each one only once; dialogs > 0 also tells play() that the
		 * login dialog has opened.
		 */
		private int toasts;
		private int dialogs;
		/**
		 * Class name of the last activity the app started, or the intent's text when it names no
		 * component; becoming non-null ends the pay wait.
		 */
		private String screen;

		@Test
		public void play() {
			// setup() takes the activity through create, start and resume, so applicationInit has
			// already been called before the first wait.
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			waitFor(() -> NativeSide.heard.contains("setSDKInitSuccess"));
			// Each Helper call waits until NativeSide has heard the step before it, because login
			// needs an initialised channel and pay needs a completed login.
			Helper.SDKLogin();
			waitFor(() -> dialogs > 0);
			System.out.println("player taps QQ");
			// The view id is resolved by name from the app's resources, and the click goes to the
			// newest dialog, which the previous wait ensured was shown.
			ShadowDialog.getLatestDialog()
					.findViewById(game.getResources().getIdentifier("hl_msdk_qq", "id", game.getPackageName()))
					.performClick();
			waitFor(() -> NativeSide.heard.contains("setLoginSuccess"));
			Helper.pay("60钻石", 600, "order-1");
			waitFor(() -> screen != null);
		}

		private void waitFor(Callable<Boolean> condition) {
			try {
				// Polls every 10 ms for up to 15000 ms. Each pass first idles the main looper so
				// that posted work and callbacks run on this thread, then prints any new UI, then
				// tests the condition. For example, a condition that becomes true on the third
				// pass returns after about 20 ms of sleep.
				for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
					shadowOf(Looper.getMainLooper()).idle();
					show();
					if (condition.call()) {
						return;
					}
				}
			} catch (Exception e) {
				// An exception from the condition, from idling or from an interrupted sleep fails
				// the run and keeps its cause.
				throw new AssertionError(e);
			}
			// Reached only when the deadline passes with the condition still false.
			throw new AssertionError("timed out");
		}

		private void show() {
			// getShownToasts keeps every toast since start, so indexing from the saved count
			// prints only the new ones.
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			while (toasts < shown.size()) {
				System.out.println("toast: " + texts(shown.get(toasts++).getView(), new ArrayList<String>()));
			}
			List<Dialog> dialogsShown = ShadowDialog.getShownDialogs();
			while (dialogs < dialogsShown.size()) {
				View window = dialogsShown.get(dialogs++).getWindow().getDecorView();
				System.out.println("dialog: " + texts(window, new ArrayList<String>()));
			}
			Intent started;
			// getNextStartedActivity removes each intent as it returns it, so this loop drains
			// every activity started since the last pass, and screen ends up holding the last one.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				screen = started.getComponent() == null ? started.toString() : started.getComponent().getClassName();
				StringBuilder extras = new StringBuilder();
				Bundle b = started.getExtras();
				// Extras print sorted by key so the output is stable; an intent without extras
				// prints {}.
				for (String key : b == null ? new TreeSet<String>() : new TreeSet<String>(b.keySet())) {
					extras.append(extras.length() == 0 ? "" : ", ").append(key).append('=').append(b.get(key));
				}
				System.out.println("screen: " + screen + " {" + extras + "}");
			}
		}

		private static List<String> texts(View v, List<String> out) {
			// Depth-first walk that collects visible, non-empty text. A group that is not VISIBLE
			// is skipped together with all its children, so text in hidden parts of a dialog never
			// prints.
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts(((ViewGroup) v).getChildAt(i), out);
				}
			}
			return out;
		}
	}
}
