package com.lanverix.util.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's zip library, which cannot be had here. Writes every file under a
 * folder into a zip file through java.util.zip.
 */
public class FolderZipper
{
	public void zip(String folder, String zipFile) throws IOException
	{
		File root = new File(folder);
		if (!root.isDirectory())
		{
			throw new FileNotFoundException("Folder not found: " + folder);
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			addFiles(out, root, "");
		}
	}

	private void addFiles(ZipOutputStream out, File folder, String prefix) throws IOException
	{
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			String name = prefix + children[i].getName();
			if (children[i].isDirectory())
			{
				addFiles(out, children[i], name + "/");
			}
			else
			{
				out.putNextEntry(new ZipEntry(name));
				Files.copy(children[i].toPath(), out);
				out.closeEntry();
			}
		}
	}
}
