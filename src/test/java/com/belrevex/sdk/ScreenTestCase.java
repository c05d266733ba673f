/*
 * Base for the SDK screen tests. It builds PayActivity's extras, opens activities through
 * Robolectric's full setup() lifecycle, and finds views by resource name through Util.getResID, so
 * tests use the same string ids as the layouts. openPay sets the server's switch string before
 * opening, then waits for the channel list. installWePay registers an activity for WePay's pay
 * action with the default category, so that intent can resolve. started reads the intents a screen
 * launched, in order.
 */
package com.belrevex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.sdk.activity.PayActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.testing.SdkTestCase;
import com.talrinor.wepay.WePay;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** The SDK started through FastSdk, and its screens opened with the extras their callers give. */
public abstract class ScreenTestCase extends SdkTestCase {

	/** PayActivity's extras as HOOLAIYYBChannelInterfaceImpl.doBelrevexPay gives them for the game's user g7 */
	protected Intent payIntent(int amount) {
		// With uid 0 the user is identified by notLoginUid g7. channelId 201 reappears in the
		// trade numbers and notify URLs that the channel tests check.
		Bundle b = new Bundle();
		b.putString("itemName", "宝石");
		b.putInt("amount", amount);
		b.putString("callBackInfo", "cb1");
		b.putString("chargeOpenApiUrl", server.chargeUrl());
		b.putInt("channelId", 201);
		b.putLong("uid", 0L);
		b.putString("notLoginUid", "g7");
		return new Intent(activity, PayActivity.class).putExtras(b);
	}

	/** PayActivity with the server's switch string, once its channel rows are laid out */
	protected PayActivity openPay(String switches, int amount) {
		// The switch string must be set before open, because the screen asks the server for it
		// while it starts.
		server.setSwitchString(switches);
		PayActivity pay = open(PayActivity.class, payIntent(amount));
		ListView list = view(pay, "layout_options_list");
		// The wait matches one row per switch character: "72" waits for two rows.
		waitFor(() -> list.getChildCount() == switches.length());
		return pay;
	}

	/** what the channels send as the wrapped callBackInfo of payIntent */
	protected static String wrappedCallBackInfo() {
		return AbstractBelrevexChannelInterfaceImpl.hcii.getCallBackInfo("g7", "cb1");
	}

	/** an app whose activity answers WePay's pay intent */
	protected static void installWePay() {
		ComponentName app = new ComponentName("wepay.standin", "wepay.standin.PayScreen");
		IntentFilter filter = new IntentFilter(WePay.ACTION_PAY);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		// The activity must be registered before a filter can be attached to it, and
		// addActivityIfNotPresent keeps a repeated call from adding a second entry.
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, filter);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity screen, String id) {
		// The cast is unchecked, so a wrong V fails at the caller's use of the result, not here.
		return (V) screen.findViewById(Util.getResID(screen, id, "id"));
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static void click(Activity screen, String id) {
		view(screen, id).performClick();
	}

	protected static Intent started(Activity screen) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// started activity, or null when none is left.
		return shadowOf(screen).getNextStartedActivity();
	}
}
