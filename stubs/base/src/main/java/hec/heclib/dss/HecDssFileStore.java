// Stand-in for HEC's hec.heclib.dss.HecDssFileStore (not served): keeps a file's bytes as a record of a DSS file of
// the stand-in store, and writes them back out.
package hec.heclib.dss;

import hec.io.DataContainer;
import hec.io.DssFileContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class HecDssFileStore extends HecDataManager
{
	/** @return 0, or -1 when the pathname set has no file record */
	public int read(DssFileContainer container)
	{
		DataContainer record = readRecord(_pathname);
		if (!(record instanceof DssFileContainer))
		{
			return -1;
		}
		record.clone(container);
		return 0;
	}

	/** Writes the record into the file it names. @return 0, or -1 */
	public int write(DssFileContainer container)
	{
		setDSSFileName(container.fileName);
		return DSSPathname.isValidPathname(container.fullName) ? writeRecord(container) : -1;
	}

	/** @return a container holding the file's bytes (fileArray null when it cannot be read) */
	public DssFileContainer getFileContainer(File file)
	{
		DssFileContainer container = new DssFileContainer();
		try
		{
			container.fileArray = Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			error(e);
		}
		return container;
	}

	/** Writes the bytes to the file (in the directory when the file's path is relative). */
	public static void export(DssFileContainer container, File file, String directory) throws IOException
	{
		File target = file.isAbsolute() || directory == null ? file : new File(directory, file.getPath());
		Files.write(target.toPath(), container.fileArray);
	}
}
