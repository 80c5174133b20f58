// Stand-in for HEC's hec.io.FileLockInfo (not served): a locked file and who locked it, as a file manager lists them.
package hec.io;

import java.io.Serializable;

public class FileLockInfo implements Serializable
{
	private final String _path;
	private final String _lockedBy;

	public FileLockInfo(String path, String lockedBy)
	{
		_path = path;
		_lockedBy = lockedBy;
	}

	public String getPath()
	{
		return _path;
	}

	public String getLockedBy()
	{
		return _lockedBy;
	}
}
