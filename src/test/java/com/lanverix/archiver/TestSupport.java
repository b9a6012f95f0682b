package com.lanverix.archiver;

import com.lanverix.util.fileio.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * Files and settings for the tests, which run in surefire's working directory under target/.
 */
public final class TestSupport
{
	private TestSupport()
	{
	}

	/** Deletes what the archiver reads and writes in the working directory. */
	public static void clean()
	{
		for (String name : new String[] {"archive_ticket.properties", "aggregator.properties", "aggregation_ticket.properties", "temp", "data", "store"})
		{
			FileUtil.removeDirectory(new File(name));
		}
	}

	/** Makes a day folder holding one log file, and returns its canonical path. */
	public static String dayFolder(String path) throws IOException
	{
		File folder = new File(path);
		folder.mkdirs();
		write(new File(folder, "a.log"), "log of " + path);
		return folder.getCanonicalPath();
	}

	/** The date the given number of days ago as yyyy/MM/dd. */
	public static String daysAgo(int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
	}

	public static void write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(text.getBytes("UTF-8"));
		}
	}

	public static void store(String fileName, String... keysAndValues) throws IOException
	{
		Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(fileName))
		{
			properties.store(out, null);
		}
	}

	public static Properties load(String fileName) throws IOException
	{
		Properties properties = new Properties();
		if (new File(fileName).isFile())
		{
			try (InputStream in = new FileInputStream(fileName))
			{
				properties.load(in);
			}
		}
		return properties;
	}

	/** Replaces the sys_backup rows of sys_config with the given names and values. */
	public static void backupSettings(String... namesAndValues) throws SQLException
	{
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:59365/lanverix", "lanverix", "lanverix");
			PreparedStatement delete = connection.prepareStatement("DELETE FROM sys_config WHERE system_name = ?");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO sys_config VALUES (?, ?, ?)"))
		{
			delete.setString(1, "sys_backup");
			delete.executeUpdate();
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				insert.setString(1, "sys_backup");
				insert.setString(2, namesAndValues[i]);
				insert.setString(3, namesAndValues[i + 1]);
				insert.executeUpdate();
			}
		}
	}
}
