/*
 * Schedules the daily archiving job. start runs the evaluation check and a database connection
 * check, then scheduleBackup asks firstRunTime for the next 02:00 and hands an ArchiverThread to a
 * Timer that repeats every day. The Timer is kept in a static field so that stop can cancel it
 * after deregistering the drivers.
 */
package com.lanverix.archiver.core;

import com.lanverix.api.common.lrc.util.EvaluationUtil;
import com.lanverix.logging.core.Logger;
import com.lanverix.repository.pool.LR_Driver;
import com.lanverix.repository.util.DatabaseConnectionUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;

public class ArchiverDaemon
{	
	/**
	 * Static, so stop on any instance cancels the timer made by the last scheduleBackup; it stays
	 * null when start returned early.
	 */
	private static Timer scheduler;
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static void main(String args[])
	{
		// Create Backup daemon object
		ArchiverDaemon ad = new ArchiverDaemon();
		ad.start();
	}
	
	private Calendar firstRunTime()
	{
		Calendar timeToRun = null;
		try
		{
			timeToRun = new GregorianCalendar();
			timeToRun.set(Calendar.HOUR_OF_DAY, 2);
			timeToRun.set(Calendar.MINUTE, 0);
			timeToRun.set(Calendar.SECOND, 0);
			GregorianCalendar currentTime = new GregorianCalendar();
			// A time equal to or earlier than now means 02:00 has already passed today, so the run
			// moves to tomorrow. At 01:30 the first run is 30 minutes away; at 02:15 it is the
			// next day's 02:00.
			if(!timeToRun.after( currentTime ))
			{
				timeToRun.add(GregorianCalendar.DATE, 1);
			}
		}
		catch (Exception e)
		{
			Logger.getLogger(ArchiverDaemon.class).error("Exception occurred when getting first run time.", e);
		}
		return timeToRun;
	}
	
	private void scheduleBackup() throws Exception
	{
		Calendar firstRunTime = firstRunTime();
		if(firstRunTime != null)
		{
			Logger.getLogger(ArchiverDaemon.class).debug("Backup daemon is scheduled to run at: " + dateFormat.format(firstRunTime.getTime()) );
			new LR_Driver(1);
			
			scheduler = new Timer();
			// The delay is the gap between now and the first run. Timer.schedule with a period is
			// fixed-delay, so each later run starts DAY_MILLIS after the actual start of the
			// previous one.
			scheduler.schedule(new ArchiverThread(), firstRunTime.getTimeInMillis() - new GregorianCalendar().getTimeInMillis(), DAY_MILLIS);
		}
	}
		
	public void start()
	{
		try
		{
			if(EvaluationUtil.isEvalExpired())
			{
				Logger.getLogger(ArchiverDaemon.class).warn("Aborting Archiver startup now..");
				return;
			}
			DatabaseConnectionUtil u = new DatabaseConnectionUtil("127.0.0.1", "59365");
			// If the database on this local port cannot be reached, start returns without
			// scheduling anything.
			if(!u.checkConnection())
			{
				return;
			}
			scheduleBackup();
		}
		catch (Exception e)
		{
			Logger.getLogger(ArchiverDaemon.class).error("Exception occurred when starting Archiver.", e);
		}
	}
	
	public void stop()
	{
		LR_Driver.deRegisterDrivers();
		if(scheduler != null)
		{
			scheduler.cancel();
		}
	}
}
