// Stand-in for Tencent Unipay (billing): UnipayPlugTools, with only what this SDK calls.
package com.tencent.unipay.plugsdk;

import android.content.Context;

/**
 * Stand-in for Tencent Unipay's UnipayPlugTools: switches billing to the test servers (a flag
 * UnipayPlugAPI reports in its answers).
 */
public class UnipayPlugTools {
	static volatile boolean urlForTest;

	public UnipayPlugTools(Context context) {
	}

	public void setUrlForTest() {
		urlForTest = true;
	}
}
