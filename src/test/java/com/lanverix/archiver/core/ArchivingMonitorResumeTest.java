/*
 * Seeds archive_ticket.properties with three tickets in the form status,retry,date, plus an
 * already encrypted file in temp/. resume() then makes a single archiveTickets call, and both
 * tests only inspect what that call left behind.
 */
package com.lanverix.archiver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanverix.archiver.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tickets saved by an earlier run, loaded when the monitor starts.
 */
public class ArchivingMonitorResumeTest
{
	private static String failing;
	private static String moving;
	private static String triedOut;
	private static File destination;

	@BeforeClass
	public static void resume() throws Exception
	{
		TestSupport.clean();
		// This folder is never created, so archiving it fails. It comes first in the list, showing
		// that the following ticket still runs after a failure.
		failing = new File("data/syslog/2020/02/01").getCanonicalPath();
		moving = TestSupport.dayFolder("data/syslog/2020/02/02");
		triedOut = TestSupport.dayFolder("data/syslog/2020/02/03");
		// This is the encrypted file for the moving ticket. Its status 5 should make the monitor
		// resume at the move rather than encrypt again.
		TestSupport.write(new File("temp/syslog/2020/02/02.ezip"), "encrypted before the restart");
		TestSupport.store("archive_ticket.properties", failing, "1,0,20200201000000000",
				moving, "5,1,20200202000000000", triedOut, "1,3,20200203000000000");
		destination = new File("store").getAbsoluteFile();

		new ArchivingMonitor().archiveTickets("key", "sys", new Vector<String>(Arrays.asList(failing, moving)), destination.getPath());
	}

	@Test
	public void ticketResumesAtItsPhaseAfterAFailedOne() throws Exception
	{
		File moved = new File(destination, "syslog/2020/02/02.ezip");
		// The unchanged text shows the file was moved as it was, not rebuilt.
		assertEquals("encrypted before the restart", new String(Files.readAllBytes(moved.toPath()), "UTF-8"));
		assertFalse(new File(moving).exists());
		assertNull(TestSupport.load("archive_ticket.properties").getProperty(moving));
	}

	@Test
	public void ticketWithThreeTriesIsGivenUp() throws Exception
	{
		Properties tickets = TestSupport.load("archive_ticket.properties");
		assertTrue(tickets.getProperty(triedOut).startsWith("-1,3,"));
		// One failure should raise the retry count from 0 to 1 and keep status 1.
		assertTrue(tickets.getProperty(failing).startsWith("1,1,"));
		// A given-up ticket leaves its folder untouched.
		assertTrue(new File(triedOut, "a.log").isFile());
	}
}
