/*
 * Keeps a static list of the day paths that aggregation tickets already cover. init reads the
 * ticket file name from aggregator.properties, but only while no name is set yet. It then turns
 * every key of that file into a year/month/day path and keeps each path once. isTicketQueued
 * checks a path's tail against that list, so init must run first or nothing reads as queued.
 */
package com.lanverix.archiver.ticket;

import com.lanverix.util.fileio.PropertiesHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AggregationTicketManager 
{	
	private final static String TICKET_FILE_NAME_KEY = "Ticket_File_Name";

	public static final int FAIL = -1;
	public static final int PENDING = 1;
	public static final int IN_PROGRESS = 2;
	public static final int DONE = 3;
	
	public static final String SEPERATOR = ",";
	public static final int GROUP = 0;
	public static final int AGGREGATOR = 1;
	public static final int STATUS = 0;
	public static final int DATE = 1;
	public static final int RETRY = 2;
	
	private static AggregationTicketManager instance = null;
	
	private static String ticketFileName = "";
	
	private static List queuedPaths = new ArrayList();
	
	public static AggregationTicketManager getInstance()
	{
		if (instance == null)
			instance = new AggregationTicketManager();

		return instance;
	}

	private AggregationTicketManager()
	{	}

	public static void init()
	{
		// Loading ticket file name
		if (null == ticketFileName || "".equals(ticketFileName)) {
			PropertiesHandler pHandler = new PropertiesHandler("aggregator.properties");
			if (null != pHandler.getValue(TICKET_FILE_NAME_KEY) && !"".equals(pHandler.getValue(TICKET_FILE_NAME_KEY)))
				ticketFileName = pHandler.getValue(TICKET_FILE_NAME_KEY);
		}
		
		// Rebuilt on every call, so days whose tickets have left the file drop out.
		queuedPaths = new ArrayList();
		
		// load tickets
		PropertiesHandler pHandler = new PropertiesHandler(ticketFileName);
		String[] tickets = pHandler.getAllKeys();
		String[] values = null;
		String path = null;
		for (int i = 0; i < tickets.length; i++)
		{
			values = tickets[i].split(SEPERATOR);
			path = toDatePath(values[0]);
			if (!queuedPaths.contains(path))
				queuedPaths.add(path);
		}		
	}	
	
	public static boolean isTicketQueued(String path) {
		// Takes ten characters, the length of "YYYY/MM/DD", and throws if the path is shorter.
		// Stored entries use File.separator, so this tail must use the same separator to match.
		String partPath = path.substring(path.length() - "YYYY/MM/DD".length());
		return queuedPaths.contains(partPath);
	}
	
	private static String toDatePath(String ticket) {
		StringBuffer returnVal = new StringBuffer();
		// For example, a key part "x_syslog_12345678_y" yields "1234/56/78" with the platform
		// separator. If "syslog_" is absent, indexOf returns -1 and the scan starts at index 6.
		String dateTime = ticket.substring(ticket.indexOf("syslog_") + "syslog_".length());
		String date = dateTime.substring(0, dateTime.indexOf("_"));
		returnVal.append(date.substring(0, 4));
		returnVal.append(File.separator);
		returnVal.append(date.substring(4, 6));
		returnVal.append(File.separator);
		returnVal.append(date.substring(6, 8));
		return returnVal.toString();
	}
	
}
