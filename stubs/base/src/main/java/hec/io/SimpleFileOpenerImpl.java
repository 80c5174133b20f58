// Stand-in for HEC's hec.io.SimpleFileOpenerImpl (not served): opens files on this machine for the map factories.
package hec.io;

import hec.appInterface.FileOpener;
import hec.lang.Identifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimpleFileOpenerImpl implements FileOpener
{
	@Override
	public Identifier openFile(Identifier fileToOpenId, boolean useCache)
	{
		return fileToOpenId;
	}

	@Override
	public Identifier createFile(Identifier fileToCreateId)
	{
		return fileToCreateId;
	}

	@Override
	public boolean lockFile(Identifier fileId, FileLock fileLock)
	{
		return true;
	}

	@Override
	public boolean unlockFile(Identifier fileId, FileLock fileLock)
	{
		return true;
	}

	@Override
	public List getFileList(String path, String filter)
	{
		List<String> list = new ArrayList<>();
		File[] files = new File(path).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (filter == null || files[i].getName().endsWith(filter))
				list.add(files[i].getAbsolutePath());
		return list;
	}

	@Override
	public List getDriveList()
	{
		List<String> list = new ArrayList<>();
		for (File root : File.listRoots())
			list.add(root.getAbsolutePath());
		return list;
	}
}
