/*
 * Runnable that, when run, asks the EventStore to flush data for one StatReport.
 */
package com.tencent.stat;

class ReportTask implements Runnable{

    final EventStore store;
    final StatReport report;

    ReportTask(EventStore store,StatReport report){
        this.store = store;
        this.report = report;
    }

    @Override
    public void run() {
        store.flushData(report);
    }
}
