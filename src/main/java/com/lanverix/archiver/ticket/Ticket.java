package com.lanverix.archiver.ticket;

/**
 *
 * Holds the ticket information of one source path for the Archiver: the path itself,
 * its current status, the number of retries and the date the ticket was last updated.
 */

public class Ticket {

	/**
	 * This is also the key of the ticket in TicketManager and in its properties file, so it must
	 * match the path exactly.
	 */
	private String sourcePath = null;
	
	// Current status of the ticket.
	private int status = 0;
	
	// The latest time the record is updated
	private String updateDate;
	
	private int numberOfRetry = 0;
		
	/**
	 * A ticket can only be created with all four fields set.
	 */
	private Ticket() {}

	/**
	 * Creates a ticket.
	 * 
	 * @param path The source path
	 * @param status The current status of the source path
	 * @param retry The number of retries
	 * @param date The update date
	 */
	public Ticket(String path, int status, int retry, String date) {
		this.sourcePath = path;
		this.status = status;
		this.numberOfRetry = retry;
		this.updateDate = date;
	}
	
	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNumberOfRetry() {
		return numberOfRetry;
	}

	public void setNumberOfRetry(int numberOfRetry) {
		this.numberOfRetry = numberOfRetry;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdatedate(String updatedate) {
		this.updateDate = updatedate;
	}

}
