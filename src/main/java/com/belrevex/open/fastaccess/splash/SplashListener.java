/*
 * Told once a SplashSequence has run past its last splash.
 */
package com.belrevex.open.fastaccess.splash;

public interface SplashListener {

	/** the last splash has been shown */
	void onFinish();
}
