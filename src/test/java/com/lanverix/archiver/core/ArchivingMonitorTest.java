/*
 * Drives one shared ArchivingMonitor, using archiveFile for single folders and archiveTickets for
 * lists. Each test checks the .ezip files under store/, whether the source folders were removed,
 * and the tickets left in archive_ticket.properties. All tests share the working directory and the
 * ticket file, and each uses its own day folder. The failing cases use the years 2021 and 2022, so
 * their blocker and tickets stay apart from the 2020 folders.
 */
package com.lanverix.archiver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanverix.archiver.TestSupport;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArchivingMonitorTest
{
	private static ArchivingMonitor monitor;
	private static String destination;

	@BeforeClass
	public static void monitor()
	{
		TestSupport.clean();
		monitor = new ArchivingMonitor();
		destination = new File("store").getAbsolutePath();
	}

	/**
	 * Reads the ticket file afresh on each call, so it shows exactly what the monitor saved, or
	 * null once a ticket has been removed.
	 */
	private static String ticket(String folder) throws Exception
	{
		return TestSupport.load("archive_ticket.properties").getProperty(folder);
	}

	@Test
	public void archivesOneFolderAndAListOfFolders() throws Exception
	{
		String one = TestSupport.dayFolder("data/syslog/2020/01/01");
		String two = TestSupport.dayFolder("data/syslog/2020/01/02");
		String three = TestSupport.dayFolder("data/report/2020/01/03");

		monitor.archiveFile("key", "sys", one, destination);
		// The type passed is rpt, yet the syslog folder is still expected under syslog/. The
		// output path is therefore expected to follow the source folder's own path.
		monitor.archiveTickets("key", "rpt", new Vector<String>(Arrays.asList(two, three)), destination);

		assertTrue(new File(destination, "syslog/2020/01/01.ezip").isFile());
		assertTrue(new File(destination, "syslog/2020/01/02.ezip").isFile());
		assertTrue(new File(destination, "report/2020/01/03.ezip").isFile());
		assertFalse(new File(one).exists() || new File(two).exists() || new File(three).exists());
		// A successful archive is expected to remove its ticket.
		assertNull(ticket(one));
	}

	@Test
	public void emptyDestinationTouchesNothing() throws Exception
	{
		String folder = TestSupport.dayFolder("data/syslog/2020/01/04");

		// With an empty destination, both calls are expected to do nothing: the folder stays and
		// no ticket is written.
		monitor.archiveFile("key", "sys", folder, "");
		monitor.archiveTickets("key", "sys", new Vector<String>(Arrays.asList(folder)), "");

		assertTrue(new File(folder, "a.log").isFile());
		assertNull(ticket(folder));
	}

	@Test
	public void leftoverZipOfAnInterruptedAttemptIsReplaced() throws Exception
	{
		String folder = TestSupport.dayFolder("data/syslog/2020/01/05");
		// A stale zip left in temp/ for this day must not stop a fresh archive of the same folder.
		TestSupport.write(new File("temp/syslog/2020/01/05.zip"), "half a zip");

		monitor.archiveFile("key", "sys", folder, destination);

		assertTrue(new File(destination, "syslog/2020/01/05.ezip").isFile());
		assertFalse(new File(folder).exists());
	}

	@Test
	public void failedMoveIsSavedAndResumed() throws Exception
	{
		String folder = TestSupport.dayFolder("data/syslog/2021/01/06");
		File blocker = new File(destination, "syslog/2021");
		// A plain file with the year folder's name keeps syslog/2021 from being created as a
		// folder at the destination.
		TestSupport.write(blocker, "not a folder");

		monitor.archiveFile("key", "sys", folder, destination);
		// The failure is expected to be saved as status 5, the value TicketManagerTest shows for
		// COPYING, with one retry.
		assertTrue(ticket(folder).startsWith("5,1,"));

		blocker.delete();
		// The second call should resume from the saved ticket and clear it once the move succeeds.
		monitor.archiveFile("key", "sys", folder, destination);
		assertTrue(new File(destination, "syslog/2021/01/06.ezip").isFile());
		assertNull(ticket(folder));
	}

	@Test
	public void givenUpFolderStaysGivenUp() throws Exception
	{
		String missing = new File("data/syslog/2022/01/07").getCanonicalPath();
		// The folder never exists. Calls 1 to 3 should each add a retry, just as one failure turns
		// 0 into 1 in the resume test, and call 4 should mark the ticket -1.
		for (int run = 1; run <= 4; run++)
		{
			monitor.archiveFile("key", "sys", missing, destination);
		}
		assertEquals("-1,3,", ticket(missing).substring(0, 5));

		monitor.archiveFile("key", "sys", missing, destination);
		monitor.archiveFile("key", "sys", missing, destination);
		// Later calls should leave a given-up ticket at -1 with its 3 retries, neither retrying
		// nor counting further.
		assertEquals("-1,3,", ticket(missing).substring(0, 5));
	}
}
