/*
 * Drives AccessSplashActivity under Robolectric in each orientation and checks four things: the
 * requested orientation, the background colour from the extras, the size of the splash bitmap, and
 * that the activity finishes with RESULT_OK once SplashSequence.SPLASH_TIME has passed. splash
 * builds the activity through setup() with the orientation flag and a black background as extras.
 * advance moves the main looper's clock forward. imageSize reports the drawable's bitmap as a WxH
 * string. The landscape half sets the '+land' qualifier before building, so resources resolve for
 * landscape.
 */
package com.belrevex.open.fastaccess.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrevex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashTest extends SdkTestCase {

	private static void advance(long millis) {
		// idleFor runs every main-looper task that falls due within the span, so the finish
		// expected at SPLASH_TIME happens here and not during setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static AccessSplashActivity splash(boolean landscape) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessSplashActivity.class)
				.putExtra(AccessSplashActivity.ORIENTATION_KEY, landscape).putExtra(AccessSplashActivity.BACKGROUNDCOLOR_KEY, Color.BLACK);
		return Robolectric.buildActivity(AccessSplashActivity.class, intent).setup().get();
	}

	private static String imageSize(ImageView image) {
		BitmapDrawable d = (BitmapDrawable) image.getDrawable();
		return d.getBitmap().getWidth() + "x" + d.getBitmap().getHeight();
	}

	@Test
	public void showsTheAssetSplashOfItsOrientationThenEndsWithOk() {
		AccessSplashActivity portrait = splash(false);
		ViewGroup layout = (ViewGroup) ((ViewGroup) portrait.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
		assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
		assertEquals(View.VISIBLE, layout.getVisibility());
		// The portrait asset is expected at 36x64 and the landscape one at 64x36, so the size
		// alone tells which asset was loaded.
		assertEquals("36x64", imageSize((ImageView) layout.getChildAt(0)));
		assertFalse(portrait.isFinishing());
		advance(SplashSequence.SPLASH_TIME);
		assertTrue(portrait.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(portrait).getResultCode());

		// The qualifier has to change before the second activity is built, because resources are
		// resolved when it is set up.
		RuntimeEnvironment.setQualifiers("+land");
		AccessSplashActivity landscape = splash(true);
		layout = (ViewGroup) ((ViewGroup) landscape.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
		assertEquals("64x36", imageSize((ImageView) layout.getChildAt(0)));
	}
}
