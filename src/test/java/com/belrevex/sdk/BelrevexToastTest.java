/*
 * Checks both makeText forms of BelrevexToast from an open PayActivity. The form given
 * Toast.LENGTH_LONG returns a Toast whose view must carry the rounded-rectangle drawable and the
 * text. The form given BelrevexToast.LENGTH_SHORT is expected to add exactly one window to the
 * activity's WindowManager, with the same styling. assertRounded compares the background's source
 * resource id and the first child's text.
 */
package com.belrevex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sdk.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class BelrevexToastTest extends ScreenTestCase {

	@Test
	public void bothFormsShowTheTextOnTheRoundedBackground() {
		initSdk();
		PayActivity screen = open(PayActivity.class, payIntent(1250));
		Toast toast = BelrevexToast.makeText(screen, "请求超时，请稍后再试！", Toast.LENGTH_LONG);
		assertRounded((LinearLayout) toast.getView(), "请求超时，请稍后再试！");

		ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE));
		// The window count is taken first, so the check counts only the window this call adds, not
		// any the activity already has.
		int before = windowManager.getViews().size();
		BelrevexToast.makeText(screen, "已复制", BelrevexToast.LENGTH_SHORT);
		List<View> windows = windowManager.getViews();
		assertEquals(before + 1, windows.size());
		// The newest window is the last in the list, so that is the one inspected.
		assertRounded((LinearLayout) windows.get(windows.size() - 1), "已复制");
		BelrevexToast.cancel();
	}

	private static void assertRounded(LinearLayout view, String text) {
		assertEquals(R.drawable.hl_toast_shape_corner_rectangle, shadowOf(view.getBackground()).getCreatedFromResId());
		assertEquals(text, ((TextView) view.getChildAt(0)).getText().toString());
	}
}
