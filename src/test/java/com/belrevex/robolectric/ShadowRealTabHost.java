package com.belrevex.robolectric;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Restores Android's TabHost: Robolectric's TabHost shadow only records the tabs, so a tab's
 * content activity never starts. With this shadow, which implements nothing, the real TabHost
 * and its LocalActivityManager run.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** Likewise for TabSpec, whose indicator and content the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
