/*
 * Carries the backup settings read from sys_config: a storage path, whether raw logs, reports and
 * syslogs are backed up, and a day count for each. A field keeps its default (null, false or 0)
 * when the table has no row for it, so a caller cannot tell a stored zero or false from a missing
 * row.
 */
package com.lanverix.archiver.dto;

public class ArchiveDTO {
	// System Backup Information
	private String storagePath = null;
	private boolean backupRawlog = false;
	private boolean backupReport = false;
	private boolean backupSyslog = false;
	/**
	 * A 0 here may mean the row was absent, not a stored zero.
	 */
	private int rawlogDay = 0;
	private int reportDay = 0;
	private int syslogDay = 0;
	
	public String getStoragePath() {
		return storagePath;
	}
	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}
	public boolean isBackupRawlog() {
		return backupRawlog;
	}
	public void setBackupRawlog(boolean backupRawlog) {
		this.backupRawlog = backupRawlog;
	}
	public boolean isBackupReport() {
		return backupReport;
	}
	public void setBackupReport(boolean backupReport) {
		this.backupReport = backupReport;
	}
	public boolean isBackupSyslog() {
		return backupSyslog;
	}
	public void setBackupSyslog(boolean backupSyslog) {
		this.backupSyslog = backupSyslog;
	}
	public int getRawlogDay() {
		return rawlogDay;
	}
	public void setRawlogDay(int rawlogDay) {
		this.rawlogDay = rawlogDay;
	}
	public int getReportDay() {
		return reportDay;
	}
	public void setReportDay(int reportDay) {
		this.reportDay = reportDay;
	}
	public int getSyslogDay() {
		return syslogDay;
	}
	public void setSyslogDay(int syslogDay) {
		this.syslogDay = syslogDay;
	}
	
	
}
