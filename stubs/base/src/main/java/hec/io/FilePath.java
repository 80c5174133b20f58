// Stand-in for HEC's hec.io.FilePath (not served): a file's path, local, or on a file manager when written as
// "//host:port/ServerName/path/on/server" (the RMI URL of the file manager, then the path it serves).
package hec.io;

import java.io.Serializable;

public class FilePath implements Serializable
{
	private final String _path;
	private final String _rmiUrl;

	public FilePath(String path)
	{
		String url = null;
		String rest = path;
		if (path.startsWith("//"))
		{
			int host = path.indexOf('/', 2);
			int name = host < 0 ? -1 : path.indexOf('/', host + 1);
			if (name > 0)
			{
				url = path.substring(0, name);
				rest = path.substring(name + 1);
			}
		}
		_rmiUrl = url;
		_path = rest;
	}

	/** True for a path on this machine. */
	public boolean getLocal()
	{
		return _rmiUrl == null;
	}

	/** The file manager's URL, e.g. //127.0.0.1:8089/FileManager; null for a local path. */
	public String getRMIUrl()
	{
		return _rmiUrl;
	}

	/** The path, on the file manager for a remote one. */
	public String getPath()
	{
		return _path;
	}

	public String getPathAndFileAndExtension()
	{
		return _path;
	}

	@Override
	public String toString()
	{
		return _rmiUrl == null ? _path : _rmiUrl + "/" + _path;
	}
}
