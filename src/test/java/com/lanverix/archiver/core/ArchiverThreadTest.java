/*
 * Runs ArchiverThread over dated day folders, using settings from aggregator.properties and the
 * sys_backup rows of sys_config. It checks which folders end up as .ezip files under the LR_BACKUP
 * folder of the storage path. settings() runs once, so both tests share the same folders, settings
 * and ticket files, and nothing is cleaned between them.
 */
package com.lanverix.archiver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanverix.archiver.TestSupport;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArchiverThreadTest
{
	private static File backup;

	@BeforeClass
	public static void settings() throws Exception
	{
		TestSupport.clean();
		TestSupport.store("aggregator.properties", "Aggregated_Syslog_File_Path", "data/syslog",
				"Aggregated_Report_File_Path", "data/report", "Ticket_File_Name", "aggregation_ticket.properties");
		String storage = new File("store").getAbsolutePath();
		backup = new File(storage, "LR_BACKUP");
		// Raw logs are off, syslog folders are kept for 7 days and report folders for 3.
		TestSupport.backupSettings("storage_path", storage, "backup_rawlog", "false", "backup_syslog", "true",
				"backup_report", "true", "rawlog_days", "1", "syslog_days", "7", "report_days", "3");
	}

	@Test
	public void archivesEnabledFoldersOfAtLeastTheirDays() throws Exception
	{
		// Seven days is exactly the syslog limit, so this folder sits on the cut-off and should be
		// archived. The 6-day folder below should not be.
		String cutOffDay = TestSupport.dayFolder("data/syslog/" + TestSupport.daysAgo(7));
		String lastYear = TestSupport.dayFolder("data/syslog/" + TestSupport.daysAgo(400));
		String newer = TestSupport.dayFolder("data/syslog/" + TestSupport.daysAgo(6));
		String report = TestSupport.dayFolder("data/report/" + TestSupport.daysAgo(3));
		// At 30 days this folder is past any limit, so it stays only because backup_rawlog is
		// false.
		String raw = TestSupport.dayFolder("data/rawlog/" + TestSupport.daysAgo(30));

		new ArchiverThread().run();

		assertTrue(new File(backup, "syslog/" + TestSupport.daysAgo(7) + ".ezip").isFile());
		assertTrue(new File(backup, "syslog/" + TestSupport.daysAgo(400) + ".ezip").isFile());
		assertTrue(new File(backup, "report/" + TestSupport.daysAgo(3) + ".ezip").isFile());
		assertFalse(new File(cutOffDay).exists() || new File(lastYear).exists() || new File(report).exists());
		assertTrue(new File(newer).exists() && new File(raw).exists());
		// Every archive is expected to succeed, so no ticket should be left behind.
		assertEquals(0, TestSupport.load("archive_ticket.properties").size());
	}

	@Test
	public void skipsDatesQueuedForAggregation() throws Exception
	{
		String date = TestSupport.daysAgo(10);
		String queued = TestSupport.dayFolder("data/syslog/" + date);
		// The key uses the date with its slashes removed, so yyyy/MM/dd becomes yyyyMMdd, and it
		// marks that day's syslog as still queued for aggregation.
		TestSupport.store("aggregation_ticket.properties", "g_syslog_" + date.replace("/", "") + "_1", "1");

		new ArchiverThread().run();
		assertTrue(new File(queued).exists());

		// Given no pairs, store writes an empty ticket file, so the date is no longer queued and
		// the next run should archive it.
		TestSupport.store("aggregation_ticket.properties");
		new ArchiverThread().run();
		assertFalse(new File(queued).exists());
		assertTrue(new File(backup, "syslog/" + date + ".ezip").isFile());
	}
}
