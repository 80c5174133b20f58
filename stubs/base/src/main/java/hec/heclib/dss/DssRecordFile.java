// Stand-in for the HEC-DSS file and its native library (not served): a pure-Java store of records, each a
// hec.io.DataContainer (time series now; paired data and text as further subclasses) kept under its pathname.
//
// File format: a Java serialization stream holding the string MAGIC, then a java.util.LinkedHashMap from the
// upper-cased pathname to the record. Each write reads the file, puts the record and writes the whole file again
// (to a temporary file that then replaces it), so every record is on disk as soon as it is written and any later
// open, in this program or another, reads it back. A deleted record is kept under "DELETED:" + its key until the
// file is squeezed.
package hec.heclib.dss;

import hec.io.DataContainer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class DssRecordFile
{
	static final String MAGIC = "HEC-DSS stand-in records 1";
	private static final Object LOCK = new Object();
	/** the key prefix of a deleted record */
	private static final String DELETED = "DELETED:";

	private final Path _path;

	private DssRecordFile(Path path)
	{
		_path = path;
	}

	/**
	 * Opens a DSS file, creating an empty one when none exists.
	 * @throws IOException when the file cannot be created or is not a file of this store
	 */
	public static DssRecordFile open(String fileName) throws IOException
	{
		DssRecordFile file = new DssRecordFile(new File(fileName).getAbsoluteFile().toPath());
		synchronized (LOCK)
		{
			if (Files.exists(file._path))
			{
				file.load();
			}
			else
			{
				file.save(new LinkedHashMap<>());
			}
		}
		return file;
	}

	/** Saves the record under its pathname (fullName), replacing any record of that pathname. */
	public void write(DataContainer record) throws IOException
	{
		if (record.fullName == null || record.fullName.isEmpty())
		{
			throw new IOException("record has no pathname");
		}
		synchronized (LOCK)
		{
			Map<String, DataContainer> records = load();
			records.put(key(record.fullName), record);
			save(records);
		}
	}

	/** @return the record stored under the pathname (case is not significant), or null when there is none */
	public DataContainer read(String pathname) throws IOException
	{
		synchronized (LOCK)
		{
			return load().get(key(pathname));
		}
	}

	/** @return the pathnames of the records in the file, as written, in the order first written (deleted ones not) */
	public java.util.List<String> pathnames() throws IOException
	{
		java.util.List<String> pathnames = new java.util.ArrayList<>();
		synchronized (LOCK)
		{
			for (Map.Entry<String, DataContainer> entry : load().entrySet())
			{
				if (!entry.getKey().startsWith(DELETED))
				{
					pathnames.add(entry.getValue().fullName);
				}
			}
		}
		return pathnames;
	}

	/**
	 * Marks the record deleted: it leaves the catalog and reads, and stays in the file (undelete brings it back)
	 * until squeeze.
	 * @return whether there was such a record
	 */
	public boolean delete(String pathname) throws IOException
	{
		return move(key(pathname), DELETED + key(pathname));
	}

	/** @return whether there was such a deleted record (a record of that pathname written since is replaced) */
	public boolean undelete(String pathname) throws IOException
	{
		return move(DELETED + key(pathname), key(pathname));
	}

	/** Rewrites the file without its deleted records. */
	public void squeeze() throws IOException
	{
		synchronized (LOCK)
		{
			Map<String, DataContainer> records = load();
			records.keySet().removeIf(k -> k.startsWith(DELETED));
			save(records);
		}
	}

	/** @return the time the file was last written, milliseconds since 1970 */
	public long lastModified() throws IOException
	{
		return Files.getLastModifiedTime(_path).toMillis();
	}

	private boolean move(String from, String to) throws IOException
	{
		synchronized (LOCK)
		{
			Map<String, DataContainer> records = load();
			DataContainer record = records.remove(from);
			if (record == null)
			{
				return false;
			}
			records.put(to, record);
			save(records);
			return true;
		}
	}

	private static String key(String pathname)
	{
		return pathname.trim().toUpperCase(Locale.ROOT);
	}

	@SuppressWarnings("unchecked")
	private Map<String, DataContainer> load() throws IOException
	{
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(_path))))
		{
			if (!MAGIC.equals(in.readObject()))
			{
				throw new IOException(_path + " is not a DSS file of this store");
			}
			return (Map<String, DataContainer>) in.readObject();
		}
		catch (ClassNotFoundException | ClassCastException e)
		{
			throw new IOException(_path + " is not a DSS file of this store", e);
		}
	}

	private void save(Map<String, DataContainer> records) throws IOException
	{
		Path dir = _path.getParent();
		Files.createDirectories(dir);
		Path tmp = Files.createTempFile(dir, _path.getFileName().toString(), ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp))))
		{
			out.writeObject(MAGIC);
			out.writeObject(records);
		}
		Files.move(tmp, _path, StandardCopyOption.REPLACE_EXISTING);
	}
}
