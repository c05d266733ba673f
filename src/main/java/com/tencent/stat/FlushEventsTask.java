/*
 * Works like FlushAndClearTask, but also forwards an int mode to the three-argument
 * EventStore.flushEvents before the optional clear.
 */
package com.tencent.stat;

import java.util.List;

class FlushEventsTask implements Runnable{

    final EventStore store;
    final List events;
    final int mode;
    final boolean sync;
    final boolean clearAfter;

    FlushEventsTask(EventStore store,List events,int mode,boolean sync,boolean clearAfterOp){
        this.store = store;
        this.events = events;
        this.mode = mode;
        this.sync = sync;
        clearAfter = clearAfterOp;
    }

    @Override
    public void run() {
        store.flushEvents(events,mode,sync);
        // Clearing happens only after flushEvents returns, and it empties the caller's own list
        // instance.
        if ( clearAfter )
            events.clear();
    }
}
