// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: HorseStrategyChecker, with only what this SDK calls.
package com.tencent.android.tpush.horse;

/**
 * Stand-in for the Tencent push library's HorseStrategyChecker: whether a cached strategy is too
 * old to use.
 */
public class HorseStrategyChecker {
	public static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

	/** True when the timestamp (ms) is older than MAX_AGE_MS or lies in the future. */
	public static boolean isOutdated(long timestamp) {
		long now = System.currentTimeMillis();
		return timestamp > now || now - timestamp > MAX_AGE_MS;
	}
}
