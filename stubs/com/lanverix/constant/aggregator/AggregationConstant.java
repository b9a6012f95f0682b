package com.lanverix.constant.aggregator;

/**
 * Stand-in for the aggregator's constants, which cannot be had here. ArchivingMonitor replaces
 * these paths with those in aggregator.properties.
 */
public class AggregationConstant
{
	public static String AGGREGATED_SYSLOG_FILE_PATH = "data/syslog";
	public static String AGGREGATED_REPORT_FILE_PATH = "data/report";
}
