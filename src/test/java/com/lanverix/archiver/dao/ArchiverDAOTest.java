/*
 * Writes sys_backup rows directly into sys_config and reads them back through
 * ArchiverDAO.getBackupDetail. Each test first replaces every sys_backup row, so neither depends
 * on the other.
 */
package com.lanverix.archiver.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanverix.archiver.TestSupport;
import com.lanverix.archiver.dto.ArchiveDTO;

import org.junit.Test;

public class ArchiverDAOTest
{
	@Test
	public void readsEachBackupSetting() throws Exception
	{
		TestSupport.backupSettings("storage_path", "/srv/backup", "backup_rawlog", "true", "backup_syslog", "false",
				"backup_report", "true", "rawlog_days", "5", "syslog_days", "6", "report_days", "8", "unknown", "x");

		ArchiveDTO detail = new ArchiverDAO().getBackupDetail();

		assertEquals("/srv/backup", detail.getStoragePath());
		assertTrue(detail.isBackupRawlog());
		assertFalse(detail.isBackupSyslog());
		assertTrue(detail.isBackupReport());
		// The day counts are stored as text, so "5" must come back as the int 5.
		assertEquals(5, detail.getRawlogDay());
		assertEquals(6, detail.getSyslogDay());
		assertEquals(8, detail.getReportDay());
	}

	@Test
	public void noBackupRowGivesNull() throws Exception
	{
		TestSupport.backupSettings();
		// With every sys_backup row deleted, the DAO is expected to return null rather than an
		// object holding defaults.
		assertNull(new ArchiverDAO().getBackupDetail());
	}
}
