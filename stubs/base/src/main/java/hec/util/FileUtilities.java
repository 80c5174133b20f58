// Stand-in for HEC's hec.util.FileUtilities (not served): lists a folder's files and folders, recursively.
package hec.util;

import java.io.File;
import java.util.Vector;

public final class FileUtilities
{
	private FileUtilities()
	{
	}

	/** Every file and folder below dir (dir itself not included). */
	public static Vector<File> listAllFiles(File dir)
	{
		Vector<File> files = new Vector<>();
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				files.add(child);
				if (child.isDirectory())
				{
					files.addAll(listAllFiles(child));
				}
			}
		}
		return files;
	}

	/** @return the folder part of a path ("" when it has none) */
	public static String separateDirectoryFromName(String path)
	{
		String parent = new File(path).getParent();
		return parent == null ? "" : parent;
	}
}
