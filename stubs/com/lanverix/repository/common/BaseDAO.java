package com.lanverix.repository.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the maker's repository library, which cannot be had here. Connects to the
 * PostgreSQL database that ArchiverDaemon checks on 127.0.0.1:59365.
 */
public class BaseDAO
{
	protected Connection connection;

	protected void open() throws SQLException
	{
		connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:59365/lanverix", "lanverix", "lanverix");
	}

	protected void close(ResultSet resultSet)
	{
		try
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
		}
		catch (SQLException e)
		{}
	}

	protected void close(Statement statement)
	{
		try
		{
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{}
	}

	protected void release()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{}
		connection = null;
	}
}
