// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: HorseHttpConnection, with only what this SDK calls.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.service.channel.exception.HorseIgnoreException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Stand-in for the Tencent push library's HorseHttpConnection: opens a blocking SocketChannel to
 * a strategy's host and port.
 */
public class HorseHttpConnection {
	static final int CONNECT_TIMEOUT_MS = 10000;

	private SocketChannel socketChannel;

	public void open(StrategyItem item) throws HorseIgnoreException, IOException {
		if (item == null || item.getHost() == null || item.getHost().length() == 0 || item.getPort() <= 0
				|| item.getPort() > 65535) {
			throw new HorseIgnoreException("strategy without host or port");
		}
		socketChannel = connect(item);
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	/** A blocking channel connected to the item's host:port; closed again when that fails. */
	static SocketChannel connect(StrategyItem item) throws IOException {
		SocketChannel channel = SocketChannel.open();
		try {
			channel.socket().connect(new InetSocketAddress(item.getHost(), item.getPort()), CONNECT_TIMEOUT_MS);
			return channel;
		} catch (IOException e) {
			channel.close();
			throw e;
		} catch (RuntimeException e) {
			channel.close();
			throw e;
		}
	}
}
