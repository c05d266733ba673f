/*
 * Runnable that passes a captured event list and sync flag to EventStore.flushEvents, then empties
 * the list if asked.
 */
package com.tencent.stat;

import java.util.List;

class FlushAndClearTask implements Runnable{
    FlushAndClearTask(EventStore eventStore,List event,boolean isSync,boolean clearAfterOp) {
        store = eventStore;
        events = event;
        sync = isSync;
        clearAfter = clearAfterOp;
    }

    @Override
    public void run() {
        store.flushEvents(events,sync);
        // The list is the caller's own instance, not a copy, so clearing empties it for the caller
        // too.
        if ( clearAfter ) events.clear();
    }
    
    final EventStore store;
    final List events;
    final boolean sync;
    final boolean clearAfter;
}
