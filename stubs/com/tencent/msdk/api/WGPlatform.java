// Stand-in for Tencent MSDK (QQ / WeChat sign-in): WGPlatform, with only what this SDK calls.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;
import java.util.Vector;

/**
 * Stand-in for Tencent MSDK's WGPlatform (QQ / WeChat sign-in). It is a stand-in: no platform app
 * is asked; a sign-in is made up here (random open id and tokens) and kept as the local account in
 * the SharedPreferences of the context given to Initialized. Answers reach the observer later,
 * posted to the main looper.
 */
public class WGPlatform {
	private static final String TAG = "MSDK";
	private static final String VERSION = "2.0.0-standin";
	private static final String PREFS = "msdk_standin_account";

	private static Context context;
	private static MsdkBaseInfo baseInfo;
	private static int permission;
	private static WGPlatformObserver observer;
	/** An account that woke the game while another one was signed in, until WGSwitchUser. */
	private static Account pending;

	/** One signed-in account. */
	private static class Account {
		int platform;
		String openId;
		String pf;
		String pfKey;
		Vector<TokenRet> tokens = new Vector<TokenRet>();

		boolean sameAs(Account other) {
			return other != null && platform == other.platform && openId.equals(other.openId);
		}
	}

	public static synchronized void Initialized(Activity activity, MsdkBaseInfo info) {
		Context app = activity.getApplicationContext();
		context = app != null ? app : activity;
		baseInfo = info;
	}

	public static synchronized void WGSetPermission(int value) {
		permission = value;
	}

	public static synchronized void WGSetObserver(WGPlatformObserver value) {
		observer = value;
	}

	public static String WGGetVersion() {
		// A fixed string of this stub, whereas MSDK's WGGetVersion reports the version of the SDK
		// itself.
		return VERSION;
	}

	public static synchronized void WGLogin(EPlatform platform) {
		if (platform == null || platform == EPlatform.ePlatform_None) {
			notifyLogin(-1, "no platform to sign in with", null);
			return;
		}
		Account account = newAccount(platform.val(), UUID.randomUUID().toString().replace("-", ""));
		save(account);
		notifyLogin(0, "success", account);
	}

	public static synchronized void WGLoginWithLocalInfo() {
		Account local = load();
		if (local == null) {
			notifyLogin(-2, "no local account", null);
		} else {
			notifyLogin(0, "success", local);
		}
	}

	public static synchronized void WGLogout() {
		pending = null;
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().clear().commit();
		}
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		Context ctx;
		synchronized (WGPlatform.class) {
			ctx = context;
		}
		String pkg = appPackage(platform);
		if (ctx == null || pkg == null) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A wakeup from a platform app carries the int extra "platform" (a known EPlatform val()) and
	 * the String extra "openid"; any other intent is ignored.
	 */
	public static synchronized void handleCallback(Intent intent) {
		if (intent == null || !intent.hasExtra("platform")) {
			return;
		}
		String openId = intent.getStringExtra("openid");
		if (openId == null || openId.length() == 0) {
			return;
		}
		EPlatform platform = EPlatform.fromVal(intent.getIntExtra("platform", EPlatform.ePlatform_None.val()));
		if (platform == EPlatform.ePlatform_None) {
			return;
		}
		Account woken = newAccount(platform.val(), openId);
		Account local = load();
		if (local == null) {
			save(woken);
			notifyWakeup(0, "wakeup with a new account", woken.platform);
		} else if (local.sameAs(woken)) {
			notifyWakeup(0, "wakeup with the local account", woken.platform);
		} else {
			pending = woken;
			notifyWakeup(3003, "woken account differs from the local account", woken.platform);
		}
	}

	public static synchronized boolean WGSwitchUser(boolean useWoken) {
		if (pending == null) {
			return false;
		}
		Account woken = pending;
		pending = null;
		if (useWoken) {
			save(woken);
			notifyLogin(0, "success", woken);
		}
		return true;
	}

	/**
	 * From here through onActivityResult the bodies are empty in this stub, so lifecycle calls and
	 * activity results forwarded by the game change no state and never reach an observer; sign-in
	 * results come only from WGLogin, WGLoginWithLocalInfo, handleCallback and WGSwitchUser.
	 */
	public static void onResume() {
	}

	public static void onRestart() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestory(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static String appPackage(EPlatform platform) {
		if (platform == EPlatform.ePlatform_Weixin) {
			return "com.tencent.mm";
		} else if (platform == EPlatform.ePlatform_QQ) {
			return "com.tencent.mobileqq";
		} else if (platform == EPlatform.ePlatform_QQHall) {
			return "com.tencent.qqgame";
		}
		return null;
	}

	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A fresh session for the account: tokens and pf of its platform. */
	private static Account newAccount(int platform, String openId) {
		Account account = new Account();
		account.platform = platform;
		account.openId = openId;
		String appId = null;
		if (platform == EPlatform.ePlatform_Weixin.val()) {
			appId = baseInfo != null ? baseInfo.wxAppId : null;
			account.pf = "wechat_m-android-" + appId;
			account.tokens.add(new TokenRet(3, randomHex()));
		} else {
			appId = baseInfo != null ? baseInfo.qqAppId : null;
			account.pf = "qq_m-android-" + appId;
			account.tokens.add(new TokenRet(1, randomHex()));
			account.tokens.add(new TokenRet(2, randomHex()));
		}
		account.pfKey = randomHex();
		return account;
	}

	private static SharedPreferences prefs() {
		if (context == null) {
			Log.w(TAG, "WGPlatform is not initialized");
			return null;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void save(Account account) {
		SharedPreferences sp = prefs();
		if (sp == null) {
			return;
		}
		StringBuilder tokens = new StringBuilder();
		for (TokenRet t : account.tokens) {
			if (tokens.length() > 0) {
				tokens.append(',');
			}
			tokens.append(t.type).append(':').append(t.value);
		}
		sp.edit()
				.putInt("platform", account.platform)
				.putString("open_id", account.openId)
				.putString("pf", account.pf)
				.putString("pf_key", account.pfKey)
				.putString("tokens", tokens.toString())
				.commit();
	}

	private static Account load() {
		SharedPreferences sp = prefs();
		if (sp == null || sp.getString("open_id", null) == null) {
			return null;
		}
		Account account = new Account();
		account.platform = sp.getInt("platform", EPlatform.ePlatform_None.val());
		account.openId = sp.getString("open_id", null);
		account.pf = sp.getString("pf", null);
		account.pfKey = sp.getString("pf_key", null);
		String tokens = sp.getString("tokens", "");
		for (String t : tokens.split(",")) {
			int colon = t.indexOf(':');
			if (colon > 0) {
				account.tokens.add(new TokenRet(Integer.parseInt(t.substring(0, colon)), t.substring(colon + 1)));
			}
		}
		return account;
	}

	private static void notifyLogin(int flag, String desc, Account account) {
		final LoginRet ret = new LoginRet();
		ret.flag = flag;
		ret.desc = desc;
		if (account == null) {
			ret.platform = EPlatform.ePlatform_None.val();
		} else {
			ret.platform = account.platform;
			ret.open_id = account.openId;
			ret.pf = account.pf;
			ret.pf_key = account.pfKey;
			for (TokenRet t : account.tokens) {
				ret.token.add(new TokenRet(t.type, t.value));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WGPlatformObserver o = currentObserver();
				if (o != null) {
					o.OnLoginNotify(ret);
				}
			}
		});
	}

	private static void notifyWakeup(int flag, String desc, int platform) {
		final WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		ret.desc = desc;
		ret.platform = platform;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WGPlatformObserver o = currentObserver();
				if (o != null) {
					o.OnWakeupNotify(ret);
				}
			}
		});
	}

	private static synchronized WGPlatformObserver currentObserver() {
		return observer;
	}
}
