/*
 * Archives aggregated log folders through persisted, resumable tickets. The public entry points
 * gather file paths, processTickets matches them to stored tickets, and each ticket passes through
 * compress, encrypt, move and cleanup. Every phase method records its status through the
 * TicketManager before doing its work, so a later run resumes at the interrupted phase.
 * Intermediate .zip and .ezip files sit under a temp folder that mirrors the last three folders of
 * the source path, and the source folders per log type come from aggregator.properties or shared
 * constants.
 */
package com.lanverix.archiver.core;

import com.lanverix.archiver.ticket.AggregationTicketManager;
import com.lanverix.archiver.ticket.Ticket;
import com.lanverix.archiver.ticket.TicketManager;
import com.lanverix.archiver.util.ArchivePathFinder;
import com.lanverix.archiver.util.ArchiveTicketFilter;
import com.lanverix.constant.aggregator.AggregationConstant;
import com.lanverix.constant.common.SharedConstants;
import com.lanverix.logging.core.Logger;
import com.lanverix.util.crypto.CipherManager;
import com.lanverix.util.fileio.FileUtil;
import com.lanverix.util.fileio.PropertiesHandler;
import com.lanverix.util.zip.FolderZipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class ArchivingMonitor
{
	// Ticket manager
	private TicketManager ticketManager = null;
	
	/**
	 * A relative path, so intermediate files land under the process's working directory.
	 */
	private static final String TEMP_DIR = "temp";
	
	public ArchivingMonitor()
	{
		init();
	}
	
	private void init()
	{
		loadProperties();
		ticketManager = TicketManager.getInstance();
	}
	
	/**
	 * Overrides the static syslog and report paths only when the property is present and
	 * non-empty; otherwise the defaults in AggregationConstant remain.
	 */
	private boolean loadProperties()
	{
		boolean success = false;
		try
		{
			PropertiesHandler prop = new PropertiesHandler("aggregator.properties");
			if ((prop.getValue("Aggregated_Syslog_File_Path") != null) && (!prop.getValue("Aggregated_Syslog_File_Path").equals("")))
			{
				AggregationConstant.AGGREGATED_SYSLOG_FILE_PATH = prop.getValue("Aggregated_Syslog_File_Path").trim();
			}
			if ((prop.getValue("Aggregated_Report_File_Path") != null) && (!prop.getValue("Aggregated_Report_File_Path").equals("")))
			{
				AggregationConstant.AGGREGATED_REPORT_FILE_PATH = prop.getValue("Aggregated_Report_File_Path").trim();
			}
			success = true;
		}
		catch (Exception ex)
		{
			Logger.getLogger(ArchivingMonitor.class).error("Exception occurred while loading properties [Properties File: " + 
					                                        "aggregator.properties" + "]. " + ex);
			success = false;
		}
		return success;
	}
	
	public void archiveDaysOld(String key, String typeOfLog, int numDaySince, String destinationPath)
	{
		// A null or empty destination makes the call a silent no-op; the other two entry points
		// keep the same rule.
		if(destinationPath == null || destinationPath.equals(""))
		{
			return;
		}
		
		String[] dates = getDatePartsDaysAgo(numDaySince);
		
		// Get files to archive
		Vector<String> archiveFiles = this.findArchiveFiles(typeOfLog, dates);
		if (archiveFiles.size() > 0) 
		{
			// Operate on files
			processTickets(key, destinationPath, archiveFiles);
		} 
	}

	public void archiveFile(String key, String typeOfLog, String filePath, String destinationPath)
	{
		if(destinationPath == null || destinationPath.equals(""))
		{
			return;
		}
		
		Vector<String> archiveFiles = new Vector<String>();
		
		archiveFiles.add(filePath);
		// Operate on the file
		processTickets(key, destinationPath, archiveFiles);
	}

	public void archiveTickets(String key, String typeOfLog, Vector<String> filePaths, String destinationPath)
	{
		if(destinationPath == null || destinationPath.equals(""))
		{
			return;
		}
		// Operate on the file
		processTickets(key, destinationPath, filePaths);
	}

	
	/**
	 * Compresses, encrypts and moves the ticketed files into the destination path,
	 * resuming each ticket from its recorded status.
	 * @param key
	 * @param destinationPath
	 * @param archiveFiles
	 */
	private void processTickets(String key, String destinationPath, Vector<String> archiveFiles)
	{
		boolean status = true;

		// tickets holds what ArchiveTicketFilter matches between the given files and all stored
		// tickets, and the loop below works only on those.
		Ticket[] tickets = filterTickets(archiveFiles);
		if (archiveFiles != null && archiveFiles.size() > 0)
		{

			String fileToProcess;
			String relativePath;
			String tempPath;
			Logger.getLogger(ArchivingMonitor.class).warn("ticket size " + (tickets == null ? 0 : tickets.length));
			for (int i = 0; tickets != null && i < tickets.length; i++)
			{
				// Reset for each ticket, because a resumed ticket enters the switch past the
				// phases that would otherwise set it.
				status = true;
				fileToProcess = tickets[i].getSourcePath();
				// The last ten characters of the source path are the key checked against the
				// aggregation queue; a folder that is still queued is left for a later run.
				if(AggregationTicketManager.isTicketQueued(fileToProcess.substring(fileToProcess.length()-10)))
				{
					continue;
				}
				try
				{
					// Retry limit for archiving
					if (tickets[i].getNumberOfRetry() >= TicketManager.TICKET_RETRY_LIMIT)
					{
						tickets[i].setStatus(TicketManager.FAIL);
						ticketManager.updateTicket(tickets[i]);
					}
					else
					{
						// The attempt is counted and stored before any work starts, so a crash in
						// the middle of a phase still uses up a retry.
						tickets[i].setNumberOfRetry(tickets[i].getNumberOfRetry() + 1);
						ticketManager.updateTicket(tickets[i]);
						
						// Get file path
						relativePath = buildRelativePath(tickets[i].getSourcePath());
						// The last path segment names the archive files. For a source a/b/c/d/e,
						// the zip is temp/b/c/d/e.zip, the encrypted file is temp/b/c/d/e.ezip,
						// and the target is destinationPath/b/c/d/e.ezip.
						String[] folderPathArray = tickets[i].getSourcePath().split("\\" + File.separator);
						String destinationPathWithDate = destinationPath + File.separator + relativePath;
						File f = new File(destinationPathWithDate);
						if(!f.exists())
						{
							f.mkdirs();
						}
						
						tempPath = TEMP_DIR + File.separator + relativePath;
						f = new File(tempPath);
						if(!f.exists())
						{
							f.mkdirs();
						}
												
						// Resume from the recorded status; each phase falls through to the next
						switch (tickets[i].getStatus())
						{
							// NEW registers the ticket and then runs every phase. The other statuses
							// resume at their own phase. COPYING (5) sits between ENCRYPTING and
							// REMOVING because the move comes before cleanup.
							case TicketManager.NEW:
								ticketManager.addTicket(tickets[i]);
							case TicketManager.COMPRESSING:
								status = compressTicket(tickets[i], tempPath + File.separator + folderPathArray[folderPathArray.length - 1] + ".zip");
							case TicketManager.ENCRYPTING:
								if (status == true)
								{
									status = encryptTicket(tickets[i], key, tempPath + File.separator + folderPathArray[folderPathArray.length - 1] + ".zip", tempPath + File.separator + folderPathArray[folderPathArray.length - 1] + ".ezip");
								}
							case TicketManager.COPYING:
								if (status == true)
								{
									status = moveFile(tickets[i], tempPath + File.separator + folderPathArray[folderPathArray.length - 1] + ".ezip", destinationPathWithDate);
								}
							case TicketManager.REMOVING:
								if (status == true)
								{
									status = cleanupTicket(tickets[i]);
								}
								break;
							// A DONE ticket leaves status true, so the block below marks it DONE
							// again and removes it.
							case TicketManager.DONE:
								break;
							default:
								// This continue belongs to the for loop, so a ticket with an
								// unrecognised status is skipped after its retry was counted.
								continue;
						}
						// Only full success marks the ticket DONE and removes it. On failure the
						// ticket stays, with its last status, for the next run.
						if (status == true)
						{
							tickets[i].setStatus(TicketManager.DONE);
							ticketManager.updateTicket(tickets[i]);
							ticketManager.removeTicket(tickets[i]);
						}
					}
				}
				catch (Exception ex)
				{
					Logger.getLogger(ArchivingMonitor.class).error("Exception occurred while archiving [Destination Path: " + destinationPath + ", Total File To Process: " + archiveFiles.size() + "].", ex);
				}
			}
		}
	}
	
	/**
	 * Copies instead of renaming, using a 10 KB buffer. Success depends only on whether the target
	 * exists afterwards, and only then is the .ezip deleted.
	 */
	private boolean moveFile(Ticket ticket, String ezipPath, String destinationPathWithDate) throws Exception
	{
		File source = new File(ezipPath);
		File target = new File(destinationPathWithDate, source.getName());
		Logger.getLogger(ArchivingMonitor.class).warn("move from " + source.getCanonicalPath() + " to [" + target.getCanonicalPath() + "]");
		InputStream in = null;
		OutputStream out = null;
		byte[] buffer = new byte[10240];
		int read;
		// COPYING is stored before the copy starts, so an interrupted run resumes at this phase.
		ticket.setStatus(TicketManager.COPYING);
		ticketManager.updateTicket(ticket);
		
		try
		{
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			
			while((read=in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
			out.flush();
		}
		catch (FileNotFoundException ex)
		{ 
			// Fall through to the existence check of the target
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{}
			
			try
			{
				if(in != null)
				{
					in.close();
				}
			}
			catch (Exception e) {}
		}	
		if(target.exists())
		{
			removePath(ezipPath);
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes the original source folder or file. It runs last, so the source is removed only
	 * after the encrypted copy has reached the destination.
	 */
	private boolean cleanupTicket(Ticket ticket)
	{
		ticket.setStatus(TicketManager.REMOVING);
		ticketManager.updateTicket(ticket);
		
		Logger.getLogger(ArchivingMonitor.class).warn("Cleaning up: " + ticket.getSourcePath());
		
		return removePath(ticket.getSourcePath());
	}
	private boolean compressTicket(Ticket ticket, String destinationPath)
	{
		boolean success = false;
		
		try
		{
			ticket.setStatus(TicketManager.COMPRESSING);
			ticketManager.updateTicket(ticket);
			
			// A zip left over from an interrupted run is deleted first; if it cannot be removed,
			// the phase fails and nothing is zipped.
			if(removePath(destinationPath))
			{
				FolderZipper folderZipper = new FolderZipper();
				Logger.getLogger(ArchivingMonitor.class).warn("Compressing " + ticket.getSourcePath() + " to " + destinationPath);
				folderZipper.zip(ticket.getSourcePath(), destinationPath);
				success = true;
			}
		}
		catch (Exception e) {			
			Logger.getLogger(ArchivingMonitor.class).error("Exception occurred while performing compression [Destination Path: " + destinationPath + "]. ", e);
		}
		
		return success;
	}
	
	private boolean encryptTicket(Ticket ticket, String key, String sourcePath, String destinationPath)
	{
		boolean success = false;
		try
		{
			ticket.setStatus(TicketManager.ENCRYPTING);
			ticketManager.updateTicket(ticket);
			
			// Deletes a stale .ezip; unlike in compression, the result is not checked.
			this.removePath(destinationPath);
			
			Logger.getLogger(ArchivingMonitor.class).warn("Encrypting " + sourcePath + " to " + destinationPath);
			// The cipher singleton is re-initialised with the key for every ticket.
			CipherManager.getInstance().init(key);
			CipherManager.getInstance().encrypt(sourcePath, destinationPath);
			
			this.removePath(sourcePath);
			
			success = true;
		}
		catch (Exception ex) {			
			Logger.getLogger(ArchivingMonitor.class).error("Exception occurred while performing encryption [Source Path: " + 
					                                      sourcePath + ", Destination Path: " + destinationPath + "]." + ex.getMessage());
		}
		
		return success;
	}

	/**
	 * Builds the path made of the last three folders of the given path.
	 * @param originalPath
	 * @return
	 */
	private String buildRelativePath(String originalPath)
	{
		StringBuffer path = new StringBuffer();
		// The backslash prefix escapes the separator as a regex, so this works for both "/" and
		// "\". The path needs at least four parts; for a/b/c/d/e it yields b/c/d, which drops the
		// last segment.
		String[] split = originalPath.split("\\" + File.separator);
		
		path.append(split[split.length - 4]).append(File.separator);
		path.append(split[split.length - 3]).append(File.separator);
		path.append(split[split.length - 2]);
		
		return path.toString();
	}
	
	/**
	 * Remove the specified path
	 * @param path
	 * @return
	 */
	private boolean removePath(String path)
	{
		boolean status = false;
		File f = new File(path);
		try
		{
			Logger.getLogger(ArchivingMonitor.class).warn("Removing: " + f.getCanonicalPath());
			// A path that does not exist counts as removed.
			if (f.exists())
			{
				if (f.isDirectory())
				{
					status = FileUtil.removeDirectory(f);
				}
				else
				{
					// When the delete fails, deletion is deferred to JVM exit, but false is still
					// returned.
					if (!(status = f.delete()))
					{
						f.deleteOnExit();
					}
				}
			}
			else
			{
				status = true;
			}
		}
		catch (Exception ex)
		{
			Logger.getLogger(ArchivingMonitor.class).error("Exception occurred while removing file [File Path: " + path + "]", ex);
		}
		Logger.getLogger(ArchivingMonitor.class).warn("File '" + path + "' removed " + (status ? "successfully" : "failed."));
		return status;
	}
	
	/**
	 * Returns the existing tickets that match the given files.
	 * @param files
	 * @return
	 */
	private Ticket[] filterTickets(Vector<String> files)
	{
		// Get existing tickets for operation.
		ArchiveTicketFilter ftf = new ArchiveTicketFilter();
		return ftf.filterTickets(files, ticketManager.getAllTickets());
	}
	
	/**
	 * Finds the files of the given log type for the given date parts.
	 * @param typeOfLog
	 * @param dates
	 * @return
	 */
	private Vector<String> findArchiveFiles(String typeOfLog, String[] dates)
	{
		ArchivePathFinder finder = new ArchivePathFinder();
		String aggregatedFilePath = getAggregatePath(typeOfLog);
		
		// The date parts are strings such as "05", which Integer.valueOf turns into 5.
		Vector<String> aggregatedFiles = finder.findFiles(aggregatedFilePath, Integer.valueOf(dates[0]), 
				                                                          Integer.valueOf(dates[1]), Integer.valueOf(dates[2]));
		Logger.getLogger(ArchivingMonitor.class).debug("Total number to archive: " + aggregatedFiles.size());
		return aggregatedFiles;
	}
	
	/**
	 * Returns the folder holding the given log type.
	 * @param typeOfLog
	 * @return
	 */
	private String getAggregatePath(String typeOfLog)
	{
		// An unknown log type leaves the path null.
		String path = null;
		
	    //For getting the syslog archived path
		if("sys".equals(typeOfLog))
		{
			path = AggregationConstant.AGGREGATED_SYSLOG_FILE_PATH;
		}
		//For getting the report archived path
		else if("rpt".equals(typeOfLog))
		{
			path = AggregationConstant.AGGREGATED_REPORT_FILE_PATH;
		}
		else if("raw".equals(typeOfLog))
		{
			// Only the raw path gets a trailing separator added here.
			path = SharedConstants.RAW_LOG_OUTPUT_PATH + File.separator;
		}

		return path;
	}
	
	/**
	 * Returns year, month and day of the date the given number of days ago.
	 * @param numDaySince
	 * @return
	 */
	private String[] getDatePartsDaysAgo(int numDaySince)
	{
		SimpleDateFormat simpleDateFormat = null;
		Calendar cal = null;
		
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		cal = Calendar.getInstance();
		// The lenient Calendar rolls back across month and year boundaries. For example, 3 days
		// before the 2nd of a month gives DATE -1, which resolves to the second-to-last day of the
		// previous month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - (numDaySince));
		return splitDate(simpleDateFormat.format(cal.getTime()));
	}
	
	// Splits date on year - month - day delimiter.
	public String[] splitDate(String selectedDate)
	{
		// The "yyyy-MM-dd" pattern yields the year, month and day at indexes 0, 1 and 2.
		return selectedDate.split("-");
	}
}
