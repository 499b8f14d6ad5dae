/*
 * Shared mutable counters for error reporting; the tests reset errorCount directly.
 */
package com.evtavia.pianokeyboard.reporting;

public class ReportThrottle{
	public static int errorCount = 0;
	public static int errorLimit = 10;
	public static int reportCode = 1;
}
