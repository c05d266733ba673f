// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: HttpHorseManager, with only what this SDK calls.
package com.tencent.android.tpush.horse;

/**
 * Stand-in for the Tencent push library's HttpHorseManager: the HTTP strategy prober. Nothing
 * starts it in this build, so it is never running and has nothing left to try.
 */
public class HttpHorseManager {
	private static final HttpHorseManager INSTANCE = new HttpHorseManager();

	private int remainCount;
	private boolean running;

	private HttpHorseManager() {
	}

	public static HttpHorseManager getInstance() {
		return INSTANCE;
	}

	public synchronized int getRemainCount() {
		return remainCount;
	}

	public synchronized boolean isRunning() {
		return running;
	}
}
