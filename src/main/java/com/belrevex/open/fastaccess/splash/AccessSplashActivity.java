/*
 * Concrete splash screen launched by intent: it takes orientation and background colour from
 * extras, lets the base class play the splash images, then finishes with RESULT_OK when they end.
 */
package com.belrevex.open.fastaccess.splash;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

public class AccessSplashActivity extends SplashActivity {
	public static final String ORIENTATION_KEY = "orientationKey";

	public static final String BACKGROUNDCOLOR_KEY = "backgroundColor";

	private int color = Color.TRANSPARENT;

	@Override
	protected void onCreate(Bundle savedInstance) {
		Log.d("fastaccess_XM", "AccessSplashActivity: onCreate");
		// Read before super.onCreate, which calls getBackgroundColor while it builds the layout; a
		// missing extra gives -1, which is opaque white.
		color = getIntent().getIntExtra(BACKGROUNDCOLOR_KEY, -1);
		boolean orientation = getIntent().getBooleanExtra(ORIENTATION_KEY, true);
		if (orientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstance);
	}

	@Override
	public int getBackgroundColor() {
		return color;
	}

	@Override
	public void onSplashStop() {
		Log.d("fastaccess_XM", "AccessSplashActivity: onSplashStop");
		setResult(RESULT_OK);
		finish();
	}
}
