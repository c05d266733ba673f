/*
 * Picks and opens a push connection channel from a cached strategy for the current network type.
 * run does nothing if the TCP or HTTP manager is already running. It falls back to the channel's
 * default strategy when there is no optimal cached item or the cache is outdated. A TCP item is
 * handed to TcpHorseManager, which connects asynchronously and reports through the channel's
 * callback. An HTTP item is connected inline, and the channel callback is notified here; any other
 * error goes to handleFailure.
 */
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.OptStrategyList;
import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.exception.HorseIgnoreException;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;
import com.tencent.android.tpush.service.util.ServiceUtils;
import com.tencent.android.tpush.service.TpushServiceContext;

import java.util.ArrayList;

class OptimalChannelTask implements Runnable {
	final HorseChannel channel;
	
	OptimalChannelTask(HorseChannel horseChannel) {
		this.channel = horseChannel;
	}
	
	public void run() {
		TLog.i("XGHorse", "@@ ===================createOptimalSocketChannel run()=====================");
		// The lock is on this task instance, so it serializes only runs of the same task object.
		synchronized (this) {
			TLog.i("XGHorse", ">> tcp remain="+TcpHorseManager.getInstance().getRemainCount()+" http remain="+HttpHorseManager.getInstance().getRemainCount());
			// already have a running task
			if (TcpHorseManager.getInstance().isRunning() || HttpHorseManager.getInstance().isRunning()) {
				TLog.i("XGHorse", ">> horse task running");
				return;
			}

			// Starts empty so the NullReturnException handler still has a value if getNetworkType
			// itself throws.
			String network = "";
			try {
				network = ServiceUtils.getNetworkType(TpushServiceContext.getContext());
				OptStrategyList horseStrategy = CacheManager.getOptStrategyList(TpushServiceContext.getContext(),
						network);
				StrategyItem strategy = horseStrategy.getOptimalItem();
				if (strategy == null || HorseStrategyChecker.isOutdated(horseStrategy.getTimestamp())) {
					channel.useDefaultStrategy(network);
					return;
				}
				
				// Recorded before either branch, so the start time covers both TCP and HTTP
				// attempts.
				channel.connectStartTime = System.currentTimeMillis();
				// protocol type 0 is tcp
				if (strategy.getProtocolType() == 0) {
					TLog.i("XGHorse", "tcp:");
					channel.usingTcp = true;
					ArrayList<StrategyItem> svrList = new ArrayList<StrategyItem>();
                                        // The chosen item is reset to charset type 0 and is the
                                        // only entry in the list given to the manager.
                                        strategy.setCharsetType(0);
                                        svrList.add(strategy);
                                        TcpHorseManager.getInstance().setCallback(channel.horseCallback);
					TcpHorseManager.getInstance().setStrategyItems(svrList);
					TcpHorseManager.getInstance().start();
				} else {
					TLog.i("XGHorse", "http:");
					HorseHttpConnection httpHorse = new HorseHttpConnection();
					// Opens the connection synchronously on this thread; success is judged only by
					// whether its socket channel reports connected.
					httpHorse.open(strategy);
					if (httpHorse.getSocketChannel().isConnected()) {
						if(channel.channelCallback != null){
							channel.channelCallback.onChannelCreated(httpHorse.getSocketChannel(), strategy);
						}
					} else {
						channel.handleFailure();
					}
					
					
				}
			} catch (NullReturnException e) {
				// A NullReturnException leads to the default strategy, whereas the other two
				// exception types lead to handleFailure.
				TLog.e("XGHorse", e.getMessage());
				channel.useDefaultStrategy(network);
			} catch (HorseIgnoreException e) {
				TLog.e("XGHorse", e.getMessage());
				channel.handleFailure();
			} catch (Exception e) {
				TLog.e("XGHorse", e.getMessage());
				channel.handleFailure();
			} 
		}
	}
}
