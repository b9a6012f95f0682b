/*
 * Runs one archiving pass each time the Timer fires. It reads the backup settings, prepares the
 * aggregation ticket state, and asks the shared ArchivingMonitor to archive raw, sys and rpt logs
 * by their configured day counts into a backup folder under the storage path.
 */
package com.lanverix.archiver.core;

import com.lanverix.archiver.dao.ArchiverDAO;
import com.lanverix.archiver.dto.ArchiveDTO;
import com.lanverix.archiver.ticket.AggregationTicketManager;
import com.lanverix.logging.core.Logger;

import java.io.File;
import java.util.TimerTask;

public class ArchiverThread extends TimerTask
{	
	/**
	 * Created once when the class loads and shared by every run, so the aggregator properties are
	 * read only at that point.
	 */
	private static ArchivingMonitor monitor = new ArchivingMonitor();
	private static final String ARCHIVE_KEY = "ARCHIVE_KEY_PLACEHOLDER";

	public void run()
	{
		Logger.getLogger(ArchiverThread.class).debug("Archiver thread wakes up");
		this.archive();
	}
	
	private void archive()
	{
		Logger.getLogger(ArchiverThread.class).debug("archiving");
		ArchiverDAO archDAO = null;
		ArchiveDTO archDTO = null;
		String backupPath = null;
		
		// One catch covers all three log types, so an exception that escapes one type skips the
		// types after it.
		try
		{
			archDAO = new ArchiverDAO();
			archDTO = archDAO.getBackupDetail();
			if(archDTO != null)
			{
				// Must run before archiving, because processTickets skips any file that
				// AggregationTicketManager reports as queued.
				AggregationTicketManager.init();
				backupPath = archDTO.getStoragePath() + File.separator + "LR_BACKUP";
				Logger.getLogger(ArchiverThread.class).debug("Storage Path: " + archDTO.getStoragePath());
				
				if(archDTO.isBackupRawlog())
				{
					Logger.getLogger(ArchiverThread.class).debug("Going to backup rawlog");
					monitor.archiveDaysOld(ARCHIVE_KEY, "raw", archDTO.getRawlogDay(), backupPath);
				}
				
				if(archDTO.isBackupSyslog())
				{
					Logger.getLogger(ArchiverThread.class).debug("Going to backup syslog");
					monitor.archiveDaysOld(ARCHIVE_KEY, "sys", archDTO.getSyslogDay(), backupPath);
				}
				
				if(archDTO.isBackupReport())
				{
					Logger.getLogger(ArchiverThread.class).debug("Going to backup report");
					monitor.archiveDaysOld(ARCHIVE_KEY, "rpt", archDTO.getReportDay(), backupPath);
				}
			}
		}
		catch (Exception e)
		{
			Logger.getLogger(ArchiverThread.class).error("Exception occurred when doing archive.", e);
		}
	}
}
