/*
 * Tests OptimalChannelTask, which reads the cached optimal strategy for the current network type
 * from CacheManager.PREFS and picks what to do with it. It either opens a TCP channel through the
 * singleton TcpHorseManager, opens an HTTP socket, falls back to the default strategy or reports
 * failure. The anonymous HorseChannel and its two callbacks record each outcome as a string in
 * heard. A loopback ServerSocket is the endpoint. Everything opened goes into opened, which close
 * shuts after each test. close then waits for TcpHorseManager to stop, so the shared manager is
 * idle before the next test.
 */
package com.tencent.android.tpush.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.horse.data.OptStrategyList;
import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.service.TpushServiceContext;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.util.ServiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OptimalChannelTaskTest {

	/**
	 * A blocking queue because TCP results arrive from another thread. poll() gives null when
	 * nothing has arrived yet.
	 */
	private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
	/**
	 * Synchronized, because the channel callbacks add sockets from other threads.
	 */
	private final List<Closeable> opened = Collections.synchronizedList(new ArrayList<Closeable>());
	private final HorseChannel channel = new HorseChannel() {
		public void useDefaultStrategy(String network) {
			heard.add("default:" + network);
		}

		public void handleFailure() {
			heard.add("failure");
		}
	};
	private Context context;
	private String network;
	private ServerSocket server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TpushServiceContext.setContext(context);
		network = ServiceUtils.getNetworkType(context);
		// Port 0 picks a free port. A backlog of 50 is accepted, and the server is bound to
		// loopback only.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// accept throws SocketTimeoutException after 5 s, so a connection that never came fails
		// the test instead of hanging it.
		server.setSoTimeout(5000);
		opened.add(server);
		channel.horseCallback = (socket, item) -> {
			opened.add(socket);
			heard.add("tcp:" + socket.socket().getPort() + " charset " + item.getCharsetType());
		};
		channel.channelCallback = (socket, item) -> {
			opened.add(socket);
			heard.add("http:" + socket.socket().getPort());
		};
	}

	@After
	public void close() throws Exception {
		for (Closeable c : opened) {
			c.close();
		}
		// Waits at most 300 × 50 ms = 15 s for the singleton manager to stop.
		for (int i = 0; i < 300 && TcpHorseManager.getInstance().isRunning(); i++) {
			Thread.sleep(50);
		}
	}

	private static StrategyItem item(int protocolType, String host, int port) {
		StrategyItem item = new StrategyItem();
		item.setProtocolType(protocolType);
		item.setHost(host);
		item.setPort(port);
		// Set to 5, yet the TCP test expects charset 0 in its callback, so the item reaching
		// horseCallback does not carry this value.
		item.setCharsetType(5);
		return item;
	}

	/**
	 * Stores one strategy, timestamped age milliseconds in the past, under the current network
	 * key, then runs the task once.
	 */
	private String run(StrategyItem item, long age) {
		OptStrategyList list = new OptStrategyList();
		list.setOptimalItem(item);
		list.setTimestamp(System.currentTimeMillis() - age);
		context.getSharedPreferences(CacheManager.PREFS, Context.MODE_PRIVATE).edit()
				.putString(network, JSON.toJSONString(list)).commit();
		return run();
	}

	private String run() {
		new OptimalChannelTask(channel).run();
		// Non-blocking, so an asynchronous TCP result is not seen here and null is returned.
		return heard.poll();
	}

	@Test
	public void aRunningTcpManagerStopsTheTask() throws Exception {
		// Backlog 1 and the server never accepts. Once its queue is full, further connects time
		// out, and the loop stops at the first timeout or after 20 tries.
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		opened.add(full);
		for (int i = 0; i < 20; i++) {
			Socket s = new Socket();
			opened.add(s);
			try {
				s.connect(full.getLocalSocketAddress(), 300);
			} catch (SocketTimeoutException queueFull) {
				break;
			}
		}
		TcpHorseManager tcp = TcpHorseManager.getInstance();
		// Protocol type 0 is TCP. The manager keeps trying the full server, so it is still running
		// when the task starts.
		tcp.setStrategyItems(Collections.singletonList(item(0, "127.0.0.1", full.getLocalPort())));
		tcp.start();
		assertTrue(tcp.isRunning());

		// While TCP is running, the HTTP item is neither opened nor reported, and usingTcp stays
		// false.
		assertEquals(null, run(item(1, "127.0.0.1", server.getLocalPort()), 0));
		assertFalse(channel.usingTcp);
	}

	@Test
	public void noUsableStrategyUsesTheDefault() {
		// No stored entry, one 25 hours old and one without an item all fall back to the default
		// strategy.
		assertEquals("default:" + network, run());
		assertEquals("default:" + network, run(item(0, "127.0.0.1", server.getLocalPort()), 25L * 3600 * 1000));
		assertEquals("default:" + network, run(null, 0));
		assertFalse(channel.usingTcp);
	}

	@Test
	public void tcpAndHttpItemsOpenTheirChannel() throws Exception {
		int port = server.getLocalPort();
		// TCP is handed to TcpHorseManager, so the run itself reports nothing. The callback
		// arrives within the 5 s poll.
		assertEquals(null, run(item(0, "127.0.0.1", port), 0));
		assertEquals("tcp:" + port + " charset 0", heard.poll(5, TimeUnit.SECONDS));
		assertTrue(channel.usingTcp);
		assertEquals(0, TcpHorseManager.getInstance().getRemainCount());
		// Accepted only so the connection gets closed after the test.
		opened.add(server.accept());

		// Cleared by hand, so the assertFalse below shows the HTTP path leaves it unset.
		channel.usingTcp = false;
		assertEquals("http:" + port, run(item(1, "127.0.0.1", port), 0));
		opened.add(server.accept());
		assertFalse(channel.usingTcp);

		// A null host makes HorseHttpConnection.open throw HorseIgnoreException, which the task
		// reports as failure.
		assertEquals("failure", run(item(1, null, port), 0));
	}
}
