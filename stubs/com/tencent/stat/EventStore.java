// Stand-in for the Tencent statistics library that the bundled stat tasks belong to: EventStore, with only what this SDK calls.
package com.tencent.stat;

import java.util.List;

/**
 * Stand-in for the Tencent stat (MTA) library's EventStore: where events and reports are flushed.
 * The rest of the library implements it.
 */
public abstract class EventStore {
	public abstract void flushEvents(List events, boolean sync);

	public abstract void flushEvents(List events, int mode, boolean sync);

	public abstract void flushData(StatReport report);
}
