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
}
