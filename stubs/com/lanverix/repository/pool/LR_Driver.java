package com.lanverix.repository.pool;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;

/**
 * Stand-in for the maker's connection pool, which cannot be had here. It keeps no pool: it only
 * registers the PostgreSQL JDBC driver with DriverManager, and deregisters every driver again.
 */
public class LR_Driver
{
	public LR_Driver(int size) throws SQLException
	{
		for (Driver driver : Collections.list(DriverManager.getDrivers()))
		{
			if (driver instanceof org.postgresql.Driver)
			{
				return;
			}
		}
		DriverManager.registerDriver(new org.postgresql.Driver());
	}

	public static void deRegisterDrivers()
	{
		for (Driver driver : Collections.list(DriverManager.getDrivers()))
		{
			try
			{
				DriverManager.deregisterDriver(driver);
			}
			catch (SQLException e)
			{}
		}
	}
}
