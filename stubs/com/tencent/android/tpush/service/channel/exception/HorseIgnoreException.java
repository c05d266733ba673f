// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: HorseIgnoreException, with only what this SDK calls.
package com.tencent.android.tpush.service.channel.exception;

/**
 * Stand-in for the Tencent push library's HorseIgnoreException: a strategy that cannot be used.
 */
public class HorseIgnoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public HorseIgnoreException(String message) {
		super(message);
	}
}
