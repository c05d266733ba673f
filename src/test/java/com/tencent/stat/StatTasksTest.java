/*
 * Tests FlushEventsTask, FlushAndClearTask and ReportTask against RecordingStore. RecordingStore
 * is an EventStore that logs each flush in the form it was called with and can be set to throw.
 * The trace shows that the last constructor flag decides whether the task empties the event list
 * afterwards. A flush that throws leaves the list untouched, so clearing only ever follows a
 * successful flush.
 */
package com.tencent.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatTasksTest {

	static class RecordingStore extends EventStore {
		final List<String> heard = new ArrayList<String>();
		StatReport report;
		boolean failing;

		public void flushEvents(List events, boolean sync) {
			flushed(events + " sync=" + sync);
		}

		public void flushEvents(List events, int mode, boolean sync) {
			flushed(events + " mode=" + mode + " sync=" + sync);
		}

		public void flushData(StatReport report) {
			this.report = report;
		}

		/**
		 * The call is logged before the failure is thrown, so failed flushes still appear in
		 * heard.
		 */
		private void flushed(String what) {
			heard.add(what);
			if (failing) {
				throw new IllegalStateException("store down");
			}
		}
	}

	@Test
	public void tasksFlushInTheirFormAndClearOnlyAfterTheFlush() {
		RecordingStore store = new RecordingStore();
		List<String> events = new ArrayList<String>(Arrays.asList("a", "b"));
		new FlushEventsTask(store, events, 3, true, true).run();
		assertEquals("[a, b] mode=3 sync=true", store.heard.get(0));
		assertEquals(0, events.size());

		events.add("c");
		new FlushAndClearTask(store, events, false, true).run();
		assertEquals("[c] sync=false", store.heard.get(1));
		assertEquals(0, events.size());

		events.add("d");
		// Last flag false on both tasks: "d" is flushed twice and still stays in the list.
		new FlushEventsTask(store, events, 1, false, false).run();
		new FlushAndClearTask(store, events, true, false).run();
		assertEquals(Arrays.asList("[d] mode=1 sync=false", "[d] sync=true"), store.heard.subList(2, 4));
		assertEquals(Arrays.asList("d"), events);

		store.failing = true;
		for (Runnable task : new Runnable[] { new FlushEventsTask(store, events, 2, true, true),
				new FlushAndClearTask(store, events, true, true) }) {
			try {
				task.run();
				fail("the flush failed");
			} catch (IllegalStateException expected) {
			}
			assertEquals(Arrays.asList("d"), events);
		}

		StatReport report = new StatReport();
		// ReportTask hands over the same report object, not a copy.
		new ReportTask(store, report).run();
		assertSame(report, store.report);
	}
}
