// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: OptStrategyList, with only what this SDK calls.
package com.tencent.android.tpush.horse.data;

/**
 * Stand-in for the Tencent push library's OptStrategyList: the best strategy found for a network
 * and when it was found (milliseconds since the epoch).
 */
public class OptStrategyList {
	private StrategyItem optimalItem;
	private long timestamp;

	public StrategyItem getOptimalItem() {
		return optimalItem;
	}

	public void setOptimalItem(StrategyItem optimalItem) {
		this.optimalItem = optimalItem;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
