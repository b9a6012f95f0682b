package com.lanverix.util.fileio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's file library, which cannot be had here. A java.util.Properties file
 * named relative to the working directory; a missing file, or the empty name, reads as empty.
 * Each change is written to the file at once.
 */
public class PropertiesHandler
{
	private final String fileName;
	private final Properties properties = new Properties();

	public PropertiesHandler(String fileName)
	{
		this.fileName = fileName;
		File file = new File(fileName);
		if (!"".equals(fileName) && file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				properties.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read " + fileName, e);
			}
		}
	}

	public String getValue(String key)
	{
		return properties.getProperty(key);
	}

	public String[] getAllKeys()
	{
		return properties.stringPropertyNames().toArray(new String[0]);
	}

	public void add(String key, String value)
	{
		properties.setProperty(key, value);
		save();
	}

	public void update(String key, String value)
	{
		add(key, value);
	}

	public void remove(String key)
	{
		properties.remove(key);
		save();
	}

	private void save()
	{
		try (OutputStream out = new FileOutputStream(fileName))
		{
			properties.store(out, null);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot write " + fileName, e);
		}
	}
}
