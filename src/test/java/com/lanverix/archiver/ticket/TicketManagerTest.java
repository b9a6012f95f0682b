/*
 * Checks that TicketManager reads, updates and removes a ticket. Each ticket is kept in
 * archive_ticket.properties under its source path as the line status,retry,date.
 */
package com.lanverix.archiver.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanverix.archiver.TestSupport;

import org.junit.Test;

public class TicketManagerTest
{
	@Test
	public void ticketsAreSavedAndLoadedAsStatusRetryDate() throws Exception
	{
		TestSupport.clean();
		// The file is written before the manager is fetched, so its ticket is there to be read.
		TestSupport.store("archive_ticket.properties", "/d/2020/01/01", "2,1,20200101000000000");
		TicketManager manager = TicketManager.getInstance();

		Ticket loaded = manager.getAllTickets().get("/d/2020/01/01");
		assertEquals(2, loaded.getStatus());
		assertEquals(1, loaded.getNumberOfRetry());
		assertEquals("20200101000000000", loaded.getUpdateDate());

		loaded.setStatus(TicketManager.COPYING);
		manager.updateTicket(loaded);
		// COPYING is saved as 5. The expected date is read from the ticket after the update, since
		// updateTicket may set a new one.
		assertEquals("5,1," + loaded.getUpdateDate(), TestSupport.load("archive_ticket.properties").getProperty("/d/2020/01/01"));

		manager.removeTicket(loaded);
		assertNull(TestSupport.load("archive_ticket.properties").getProperty("/d/2020/01/01"));
		// Removal must take effect both in the file and in the manager's map.
		assertNull(manager.getAllTickets().get("/d/2020/01/01"));
	}
}
