/*
 * Checks that ArchivePathFinder.findFiles returns the yyyy/MM/dd folders under a root that fall on
 * or before a given year, month and day.
 */
package com.lanverix.archiver.util;

import static org.junit.Assert.assertEquals;

import com.lanverix.archiver.TestSupport;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ArchivePathFinderTest
{
	@Test
	public void findsTheCutOffDayAndEverythingEarlier() throws Exception
	{
		TestSupport.clean();
		Set<String> earlier = new HashSet<String>();
		// The cut-off of 2026/03/15 is inclusive and reaches back across months and years.
		// 2026/03/16, just one day later, must be left out.
		for (String day : new String[] {"2026/03/15", "2026/03/14", "2026/02/20", "2025/12/31"})
		{
			earlier.add(TestSupport.dayFolder("data/syslog/" + day));
		}
		for (String day : new String[] {"2026/03/16", "2026/04/01", "2027/01/01"})
		{
			TestSupport.dayFolder("data/syslog/" + day);
		}

		// The results are compared as sets of canonical paths, so their order does not matter.
		// Month 3 matches the folders named 03.
		assertEquals(earlier, new HashSet<String>(new ArchivePathFinder().findFiles("data/syslog", 2026, 3, 15)));
	}
}
