/*
 * Shadow that replaces the static SdkSandboxActivityAuthority check from API 35 on; it names the
 * class by string because it is not in the public SDK.
 */
package com.belrevex.robolectric;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Restores Android's answer that an app's own activity is not an SDK sandbox activity. The real
 * check reads the system context, which Robolectric leaves null when LocalActivityManager starts
 * an activity (a TabHost tab's content), so it fails there instead of answering false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false, minSdk = Build.VERSION_CODES.VANILLA_ICE_CREAM)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answers false for every context and intent, null included, so the system context is
		// never read.
		return false;
	}
}
