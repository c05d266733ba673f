// Stand-in for the Tencent statistics library that the bundled stat tasks belong to: StatReport, with only what this SDK calls.
package com.tencent.stat;

/**
 * Stand-in for the Tencent stat (MTA) library's StatReport: a report handed to EventStore.flushData.
 */
public class StatReport {
}
