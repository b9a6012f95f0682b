package com.lanverix.repository.util;

import com.lanverix.logging.core.Logger;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Stand-in for the maker's repository library, which cannot be had here. Checks that the
 * database lanverix opens at the given host and port.
 */
public class DatabaseConnectionUtil
{
	private final String host;
	private final String port;

	public DatabaseConnectionUtil(String host, String port)
	{
		this.host = host;
		this.port = port;
	}

	public boolean checkConnection()
	{
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/lanverix", "lanverix", "lanverix"))
		{
			return true;
		}
		catch (Exception e)
		{
			Logger.getLogger(DatabaseConnectionUtil.class).error("Cannot connect to the database at " + host + ":" + port + ".", e);
			return false;
		}
	}
}
