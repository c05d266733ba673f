/*
 * Chains splashes through one main-looper handler: showFrom shows index i, then posts itself for
 * i+1 after SPLASH_TIME, and once the index is past the end it calls the listener.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its splashes one after another, each for SPLASH_TIME, then tells the listener. Playing
 * again starts over.
 */
public class SplashSequence {

	/**
	 * In milliseconds, as postDelayed expects; with three splashes they appear at 0, 2000 and 4000
	 * ms, and onFinish comes at 6000 ms.
	 */
	public static final long SPLASH_TIME = 2000;

	private final List<Splash> splashes = new ArrayList<Splash>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addSplash(Splash splash) {
		splashes.add(splash);
	}

	public void play(Activity activity, SplashListener listener) {
		// Drops any step still pending from an earlier play, so two plays never interleave.
		handler.removeCallbacksAndMessages(null);
		showFrom(0, activity, listener);
	}

	private void showFrom(final int index, final Activity activity,
			final SplashListener listener) {
		// With no splashes the listener fires at once, synchronously inside play.
		if (index >= splashes.size()) {
			listener.onFinish();
			return;
		}
		try {
			splashes.get(index).show(activity);
		} catch (Exception e) {
			Log.e("fastaccess", "splash " + index + " not shown", e);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showFrom(index + 1, activity, listener);
			}
		}, SPLASH_TIME);
	}
}
