/*
 * Reads the backup settings stored as name/value rows of sys_config under the system name
 * "sys_backup" and folds them into one ArchiveDTO. Each row's second column picks which setting
 * its third column fills, and names it does not recognise are ignored. The result is null when no
 * row matches or any step throws. The result set, statement and connection are handed back in the
 * finally block on every path.
 */
package com.lanverix.archiver.dao;

import com.lanverix.archiver.dto.ArchiveDTO;
import com.lanverix.logging.core.Logger;
import com.lanverix.repository.common.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
* @see BaseDAO
 */
public class ArchiverDAO extends BaseDAO
{
	private final static String SYS_CONFIG_QUERY = 
		" SELECT * FROM sys_config WHERE system_name = ? ";

	public ArchiverDAO(){}
	
	public ArchiveDTO getBackupDetail() 
	{
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;
		ArchiveDTO info = null;
		String name = "";
		try {
			
			open();
			pStatement = connection.prepareStatement(SYS_CONFIG_QUERY);
			pStatement.setString(1, "sys_backup");
			resultSet = pStatement.executeQuery();
			//iterate to get values
			if(resultSet.next()) {
				info = new ArchiveDTO();
				do {
					// Columns are read by position, so this depends on the column order that
					// SELECT * returns.
					name = resultSet.getString(2);//Get the name
					if ("storage_path".equals(name)) {
						info.setStoragePath(resultSet.getString(3));
					} else if("report_days".equals(name)) {
						info.setReportDay(resultSet.getInt(3));
					} else if("syslog_days".equals(name)) {
						info.setSyslogDay(resultSet.getInt(3));
					} else if("backup_report".equals(name)) {
						info.setBackupReport(resultSet.getBoolean(3));
					} else if("backup_syslog".equals(name)) {
						info.setBackupSyslog(resultSet.getBoolean(3));
					} else if("rawlog_days".equals(name)) {
						info.setRawlogDay(resultSet.getInt(3));
					} else if("backup_rawlog".equals(name)) {
						info.setBackupRawlog(resultSet.getBoolean(3));
					}
				} while(resultSet.next());
			}
			

			
		} catch (Exception e) {
			// Drops a partly filled DTO so the caller gets null rather than a mix of read and
			// default settings.
			info = null;
			Logger.getLogger(ArchiverDAO.class).error("Exception occurred while getting backup detail.", e);
		} finally {
			close(resultSet);
			close(pStatement);
			release();	
		}
		return info;
		
	}
}
