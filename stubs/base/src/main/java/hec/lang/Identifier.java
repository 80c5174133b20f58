// Stand-in for HEC's hec.lang.Identifier (not served): names a file by its path, and once a file manager has opened
// it, holds the file (a HecFile) and whether it is a directory. Identifiers order and compare by path.
package hec.lang;

import hec.io.HecFile;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;

public class Identifier implements Serializable, Comparable
{
	/** The remote file class a file manager serves for a file extension; any other extension gets DEFAULT_RMI_FILE. */
	private static final String DBF_RMI_FILE = "mil.peldaren.usace.hec.rmi.server.RmiDbfFileImpl";
	private static final String DEFAULT_RMI_FILE = "mil.peldaren.usace.hec.rmi.server.RmiFileImpl";

	protected String _path;
	protected String _name;
	public boolean _directory;
	protected HecFile _file;

	public Identifier()
	{
	}

	public Identifier(String path)
	{
		_path = path;
		_name = path == null ? null : new File(path).getName();
	}

	public Identifier(String path, HecFile file)
	{
		this(path);
		_file = file;
	}

	public Identifier(Identifier id)
	{
		copy(id);
	}

	public void copy(Identifier id)
	{
		_path = id._path;
		_name = id._name;
		_directory = id._directory;
		_file = id._file;
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isDirectory()
	{
		return _directory;
	}

	/** Takes the directory flag from the file found on disk. */
	public void initToFile(File file)
	{
		_directory = file.isDirectory();
	}

	public HecFile getFile()
	{
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	/**
	 * Makes the remote file a file manager serves for id: the .dbf one for a "dbf" extension, else the plain one.
	 * @param args the owner, the true path and the relative path, the remote file's constructor arguments
	 */
	public static Object instantiateRmiFile(Identifier id, String extension, String[] args) throws Exception
	{
		String className = "dbf".equalsIgnoreCase(extension) ? DBF_RMI_FILE : DEFAULT_RMI_FILE;
		Constructor<?> constructor = Class.forName(className).getConstructor(String.class, String.class, String.class);
		return constructor.newInstance((Object[]) args);
	}

	@Override
	public int compareTo(Object o)
	{
		String other = ((Identifier) o)._path;
		if (_path == null || other == null)
		{
			return _path == null ? (other == null ? 0 : -1) : 1;
		}
		return _path.compareTo(other);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Identifier && compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return _path == null ? 0 : _path.hashCode();
	}

	/** @return the name a chooser lists (the file name, or what setName gave), else the path */
	@Override
	public String toString()
	{
		return _name != null ? _name : _path;
	}
}
