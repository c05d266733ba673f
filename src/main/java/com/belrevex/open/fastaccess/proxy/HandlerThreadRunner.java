/*
 * Queues each runnable on the given handler's thread, so calls made from any thread run there in
 * the order they were posted.
 */
package com.belrevex.open.fastaccess.proxy;

import android.os.Handler;

/**
 * Runs the game's SDK calls on the thread of the handler that the game gives (its GL thread).
 */
public class HandlerThreadRunner {

	private final Handler handler;

	public HandlerThreadRunner(Handler handler) {
		this.handler = handler;
	}

	public void runOnThread(Runnable runnable) {
		handler.post(runnable);
	}
}
