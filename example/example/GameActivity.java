/*
 * Connects the Cocos2d-x activity to the SDK channel. onCreate first hands Helper this activity
 * and a main-looper Handler, then initialises the channel with three callbacks that turn each
 * init, login and pay outcome into a Helper call. Every lifecycle override calls the superclass
 * first and then forwards the same event to the channel. FastSdk builds that channel once and
 * returns it on every sdk() call.
 */
package example;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.sdk.Helper;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity: hands the SDK's answers to Helper and its lifecycle to the channel. */
public class GameActivity extends Cocos2dxActivity {

	/**
	 * Handed to Helper with every successful login; it is a host and port with no scheme.
	 */
	static final String SERVER_ADDRESS = "s1.game.example:8001";

	/**
	 * Looked up on each call rather than kept in a field; once FastSdk has built the proxy it
	 * returns the same object every time, so all lookups reach one channel.
	 */
	private static ChannelInterface sdk() {
		return FastSdk.getChannelInterface();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helper gets the activity and handler before applicationInit, because every callback
		// below reports through Helper.
		Helper.init(this, new Handler(Looper.getMainLooper()));
		// Runs before applicationInit so that a channel which records the activity on onCreate, as
		// AbstractChannelInterfaceImpl does, already holds it during init.
		sdk().onCreate(this);
		sdk().applicationInit(this, new InitCallback() {
			public void onInitSuccess(String message) {
				Helper.onSDKInitCall(true);
			}

			public void onInitFail(String message) {
				Helper.onSDKInitCall(false);
			}
		}, new LoginCallback() {
			public void onLoginSuccess(UserLoginResponse response, Object customParam) {
				Helper.onLoginSuccess(response, SERVER_ADDRESS);
			}

			public void onLoginFailed(ReturnValue<?> returnValue, Object customParam) {
				// Helper is not told of a failed login. With a null ReturnValue the custom
				// parameter is logged in place of a description.
				Log.w("game", "login failed: " + (returnValue == null ? customParam : returnValue.getDesc()));
			}

			public void onLogout(Object customParam) {
				Helper.onLogout(customParam);
			}
		}, new PayCallback() {
			public void onSuccess(String message) {
				Helper.onPayCall(true, message);
			}

			public void onFail(String message) {
				Helper.onPayCall(false, message);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk().onNewIntent(intent);
	}
}
