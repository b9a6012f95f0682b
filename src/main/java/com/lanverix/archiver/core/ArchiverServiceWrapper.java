/*
 * Adapts ArchiverDaemon to the Java Service Wrapper lifecycle. The wrapper calls start and stop,
 * and a Ctrl-C event asks the wrapper to stop.
 */
package com.lanverix.archiver.core;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class ArchiverServiceWrapper implements WrapperListener
{	
	private static ArchiverDaemon daemon;
	
	public Integer start(String[] args)
	{
		// A repeated start stops the existing daemon first, so its timer is cancelled before a new
		// one is scheduled.
		if(daemon == null)
		{
			daemon = new ArchiverDaemon();
		}
		else
		{
			daemon.stop();
		}
		daemon.start();
		// Null tells the wrapper that startup succeeded, even when the daemon aborted its own
		// start.
		return null;
	}
	
	public int stop(int exitCode)
	{
		if(daemon != null)
		{
			daemon.stop();
			daemon = null;
		}
		System.gc();
		return exitCode;
	}
	
	public void controlEvent(int event)
	{
		if (event == WrapperManager.WRAPPER_CTRL_C_EVENT)
		{
			WrapperManager.stop(0);
			// Will not get here.
		}
	}
	
	public static void main(String[] args)
	{
		WrapperManager.start(new ArchiverServiceWrapper(), args);
	}
}
