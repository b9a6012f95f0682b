/*
 * Checks how ArchiveTicketFilter merges a list of folder paths with the tickets already known for
 * those paths.
 */
package com.lanverix.archiver.util;

import static org.junit.Assert.assertEquals;

import com.lanverix.archiver.ticket.Ticket;
import com.lanverix.archiver.ticket.TicketManager;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

public class ArchiveTicketFilterTest
{
	@Test
	public void leavesOutFailedTicketsAndKeepsNewAndLeftoverOnes()
	{
		TreeMap<String, Ticket> tickets = new TreeMap<String, Ticket>();
		// Each ticket takes a path, status, retry count and date. The FAIL ticket already has 3
		// retries.
		for (Ticket ticket : new Ticket[] {new Ticket("/d/failed", TicketManager.FAIL, 3, "1"),
				new Ticket("/d/resumed", TicketManager.ENCRYPTING, 1, "1"), new Ticket("/d/leftover", TicketManager.COPYING, 1, "1")})
		{
			tickets.put(ticket.getSourcePath(), ticket);
		}

		// Expected trace: /d/failed is dropped even though it is listed, and /d/resumed keeps its
		// own ticket. /d/new gets a NEW ticket with no retries. /d/leftover is known but not
		// listed, so it comes after the listed paths.
		Ticket[] filtered = new ArchiveTicketFilter().filterTickets(new Vector<String>(Arrays.asList("/d/failed", "/d/resumed", "/d/new")), tickets);

		assertEquals(3, filtered.length);
		assertEquals("/d/resumed", filtered[0].getSourcePath());
		assertEquals("/d/new", filtered[1].getSourcePath());
		assertEquals(TicketManager.NEW, filtered[1].getStatus());
		assertEquals(0, filtered[1].getNumberOfRetry());
		assertEquals("/d/leftover", filtered[2].getSourcePath());
	}
}
