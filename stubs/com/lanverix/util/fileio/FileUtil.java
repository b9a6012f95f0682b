package com.lanverix.util.fileio;

import java.io.File;

/**
 * Stand-in for the maker's file library, which cannot be had here.
 */
public class FileUtil
{
	/**
	 * Deletes the folder with all it holds; true when it is gone.
	 */
	public static boolean removeDirectory(File directory)
	{
		File[] children = directory.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			if (children[i].isDirectory())
			{
				removeDirectory(children[i]);
			}
			else
			{
				children[i].delete();
			}
		}
		directory.delete();
		return !directory.exists();
	}
}
