/*
 * Checks ArchiverDaemon and ArchiverServiceWrapper through their public calls, and reaches a
 * private static field and a private method of ArchiverDaemon by reflection. Each test builds its
 * own instances.
 */
package com.lanverix.archiver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Test;

public class ArchiverDaemonTest
{
	@Test
	public void startStopsAtTheEvaluationCheck() throws Exception
	{
		ArchiverDaemon daemon = new ArchiverDaemon();
		daemon.start();
		Field scheduler = ArchiverDaemon.class.getDeclaredField("scheduler");
		scheduler.setAccessible(true);
		// get(null) works only because scheduler is static. A null here means start returned
		// without ever building a scheduler.
		assertNull(scheduler.get(null));
		daemon.stop();
	}

	@Test
	public void serviceWrapperStartsAndStopsTheDaemon()
	{
		ArchiverServiceWrapper service = new ArchiverServiceWrapper();
		// start is expected to return null both times, so a second start on the same wrapper must
		// be accepted.
		assertNull(service.start(new String[0]));
		assertNull(service.start(new String[0]));
		// stop is expected to hand back the same number it receives.
		assertEquals(3, service.stop(3));
	}

	@Test
	public void firstRunIsTheNextTwoOClock() throws Exception
	{
		Method firstRunTime = ArchiverDaemon.class.getDeclaredMethod("firstRunTime");
		firstRunTime.setAccessible(true);
		long now = System.currentTimeMillis();
		Calendar run = (Calendar) firstRunTime.invoke(new ArchiverDaemon());

		assertEquals(2, run.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, run.get(Calendar.MINUTE));
		assertEquals(0, run.get(Calendar.SECOND));
		// The run must lie after now and no more than a day ahead. At 01:30 that is 02:00 the same
		// day, and at 02:30 it is 02:00 the next day. 24 * 60 * 60 * 1000 is 86,400,000, which is
		// still within int range.
		assertTrue(run.getTimeInMillis() > now && run.getTimeInMillis() <= now + 24 * 60 * 60 * 1000);
	}
}
