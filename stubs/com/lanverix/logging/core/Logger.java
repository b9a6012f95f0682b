package com.lanverix.logging.core;

import java.util.logging.Level;

/**
 * Stand-in for the maker's logging library, which cannot be had here. Hands each message on to
 * java.util.logging: debug as FINE, warn as WARNING, error as SEVERE.
 */
public class Logger
{
	private final java.util.logging.Logger logger;

	private Logger(Class<?> type)
	{
		logger = java.util.logging.Logger.getLogger(type.getName());
	}

	public static Logger getLogger(Class<?> type)
	{
		return new Logger(type);
	}

	public void debug(String message)
	{
		logger.logp(Level.FINE, logger.getName(), null, message);
	}

	public void warn(String message)
	{
		logger.logp(Level.WARNING, logger.getName(), null, message);
	}

	public void error(String message)
	{
		logger.logp(Level.SEVERE, logger.getName(), null, message);
	}

	public void error(String message, Throwable cause)
	{
		logger.logp(Level.SEVERE, logger.getName(), null, message, cause);
	}
}
