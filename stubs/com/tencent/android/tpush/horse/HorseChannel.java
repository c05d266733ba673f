// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: HorseChannel, with only what this SDK calls.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;

import java.nio.channels.SocketChannel;

/**
 * Stand-in for the Tencent push library's HorseChannel: the state a channel-opening task works on.
 * The rest of the library implements the abstract methods.
 */
public abstract class HorseChannel {
	/** Told when a connected channel is ready. */
	public interface Callback {
		void onChannelCreated(SocketChannel channel, StrategyItem item);
	}

	public long connectStartTime;
	public boolean usingTcp;
	public Callback horseCallback;
	public Callback channelCallback;

	public abstract void useDefaultStrategy(String network);

	public abstract void handleFailure();
}
