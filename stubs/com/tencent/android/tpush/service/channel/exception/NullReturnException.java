// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: NullReturnException, with only what this SDK calls.
package com.tencent.android.tpush.service.channel.exception;

/**
 * Stand-in for the Tencent push library's NullReturnException: a lookup found nothing.
 */
public class NullReturnException extends Exception {
	private static final long serialVersionUID = 1L;

	public NullReturnException(String message) {
		super(message);
	}
}
