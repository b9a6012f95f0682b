package com.lanverix.archiver.ticket;

import com.lanverix.logging.core.Logger;
import com.lanverix.util.fileio.PropertiesHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeMap;

/**
 *
 * Manages the archive tickets. Tickets are kept in memory, keyed by source path,
 * and stored in a properties file as path / "status,retry,date" pairs.
 * */

public class TicketManager {

	// Flag for failed archive job
	public static final int FAIL = -1;

	// Ticket Status defined here
	public static final int NEW = 0;
	/**
	 * These values run from NEW (0) to COPYING (5). COPYING is numerically higher than DONE (4),
	 * so do not compare statuses by order.
	 */
	public static final int COMPRESSING = NEW+1;
	public static final int ENCRYPTING = NEW+2;
	public static final int REMOVING = NEW+3;
	public static final int DONE = NEW+4;
	public static final int COPYING = NEW+5;
	
	private static final int GROUP_INDEX = 0;
	private static final int AGGREGATOR_INDEX = 1;
	private static final int STATUS_INDEX = 0;
	private static final int DATE_INDEX = 1;
	private static final int RETRY_INDEX = 2;

	public static final String SEPERATOR = ",";
	
	private static TicketManager instance = null;

	public static final int TICKET_RETRY_LIMIT = 3;
	
	private static final String TICKET_FILE_NAME = "archive_ticket.properties";

	private PropertiesHandler ticketStore;
	
	/**
	 * The map is keyed by source path, so iteration is sorted by path.
	 */
	private TreeMap<String, Ticket> tickets = null;
	
	/**
	 * Singleton implementation
	 * */
	public static TicketManager getInstance() 
	{
		if (instance == null) {
			instance = new TicketManager();
		}
		return instance;
	}

	private TicketManager()
	{
		loadStore();
	}
	
	private void loadStore() {
		ticketStore = new PropertiesHandler(TICKET_FILE_NAME);
		loadTickets();
	}

	/*
	 * Load tickets into memory
	 * */	
	private void loadTickets() {
		String[] keys = ticketStore.getAllKeys();
		String recordValue = null;
		String[] values = null;
		Ticket ticket = null;
		tickets = new TreeMap<String, Ticket>();
		
		for (int i = 0; i < keys.length; i++)
		{
			recordValue = ticketStore.getValue(keys[i]);
			values = recordValue.split(SEPERATOR);
			Logger.getLogger(TicketManager.class).warn("key " + keys[i]);
			// record layout: status, retry, date
			ticket = new Ticket(keys[i], Integer.parseInt(values[0]), Integer.parseInt(values[1]), values[2]);
			tickets.put(keys[i], ticket);
		}
	}
	
	/*
	 * Get all tickets
	 * */	
	public TreeMap<String, Ticket> getAllTickets()
	{
		// This returns a copy, since ArchiveTicketFilter removes entries from the map it is given.
		return new TreeMap<String, Ticket>(tickets);
	}
	
	/*
	 * Add a new ticket
	 * */
	public void addTicket(Ticket ticket)
	{
		tickets.put(ticket.getSourcePath(), ticket);
		
		// create a record
		String[] record = toRecord(ticket);
		
		// Add the new tickets to file
		ticketStore.add(record[0], record[1]);
	}
	
	
	/*
	 * Update a ticket
	 * */
	public void updateTicket(Ticket ticket)
	{
		// set the current date as update date
		ticket.setUpdatedate(getCurrentDate());
		
		// update in memory
		tickets.put(ticket.getSourcePath(), ticket);
		
		// create a record
		String[] record = toRecord(ticket);
		
		// Update the tickets to file
		ticketStore.update(record[0], record[1]);
	}
	
	/*
	 * Remove a ticket
	 * */
	public void removeTicket(Ticket ticket)
	{
		// Remove from memory
		tickets.remove(ticket.getSourcePath());
		
		// create a record
		String[] record = toRecord(ticket);

		// Only the key is needed. The status and date in the record are not used.
		ticketStore.remove(record[0]);
	}
	
	/**
	 * 	Get current date
	 * */
	public String getCurrentDate() {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return format.format(Calendar.getInstance().getTime());
	}
	
	private String[] toRecord(Ticket ticket) {
		String[] record = new String[2];
		record[0] = ticket.getSourcePath();
		// Example: status 2 and 1 retry give "2,1,<17-digit date>". The date contains no comma, so
		// loadTickets splits the value back into exactly three fields.
		record[1] = ticket.getStatus() + SEPERATOR + ticket.getNumberOfRetry() + SEPERATOR + ticket.getUpdateDate();
		return record;
	}
	
}
