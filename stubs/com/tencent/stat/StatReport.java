package com.tencent.stat;

/**
 * Stand-in for the Tencent stat (MTA) library's StatReport: a report handed to EventStore.flushData.
 */
public class StatReport {
}
