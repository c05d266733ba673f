// Stand-in for the Tencent push library that the bundled OptimalChannelTask belongs to: TcpHorseManager, with only what this SDK calls.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.logging.TLog;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent push library's TcpHorseManager: tries the strategies in turn on a
 * background thread and hands the first channel that connects to the callback.
 */
public class TcpHorseManager {
	private static final String TAG = "XGHorse";
	private static final TcpHorseManager INSTANCE = new TcpHorseManager();

	private final List<StrategyItem> items = new ArrayList<StrategyItem>();
	private HorseChannel.Callback callback;
	private int remainCount;
	private boolean running;

	private TcpHorseManager() {
	}

	public static TcpHorseManager getInstance() {
		return INSTANCE;
	}

	/** The number of strategies not tried yet. */
	public synchronized int getRemainCount() {
		return remainCount;
	}

	/** True while strategies are being tried. */
	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized void setCallback(HorseChannel.Callback callback) {
		this.callback = callback;
	}

	public synchronized void setStrategyItems(List<StrategyItem> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		remainCount = items.size();
	}

	/** Starts trying the strategies; does nothing while already running or with none to try. */
	public synchronized void start() {
		if (running || items.isEmpty()) {
			return;
		}
		running = true;
		final List<StrategyItem> toTry = new ArrayList<StrategyItem>(items);
		final HorseChannel.Callback cb = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tryAll(toTry, cb);
			}
		}, "TcpHorse").start();
	}

	private void tryAll(List<StrategyItem> toTry, HorseChannel.Callback cb) {
		for (StrategyItem item : toTry) {
			synchronized (this) {
				remainCount--;
			}
			try {
				SocketChannel channel = HorseHttpConnection.connect(item);
				TLog.i(TAG, "tcp connected to " + item.getHost() + ":" + item.getPort());
				synchronized (this) {
					running = false;
				}
				if (cb != null) {
					cb.onChannelCreated(channel, item);
				}
				return;
			} catch (IOException e) {
				TLog.e(TAG, "tcp " + item.getHost() + ":" + item.getPort() + " failed: " + e.getMessage());
			} catch (RuntimeException e) {
				TLog.e(TAG, "tcp " + item.getHost() + ":" + item.getPort() + " failed: " + e);
			}
		}
		TLog.e(TAG, "no tcp strategy connected");
		synchronized (this) {
			running = false;
		}
	}
}
