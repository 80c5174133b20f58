// Stand-in for HEC's hec.model.FileChangeInfo (not served): a file that was added, changed or removed in a folder a
// client listens to, as a file manager reports it.
package hec.model;

import java.io.Serializable;

public class FileChangeInfo implements Serializable
{
	public static final int ADDED = 1;
	public static final int CHANGED = 2;
	public static final int REMOVED = 3;

	private final String _path;
	private final int _changeType;

	public FileChangeInfo(String path, int changeType)
	{
		_path = path;
		_changeType = changeType;
	}

	public String getPath()
	{
		return _path;
	}

	public int getChangeType()
	{
		return _changeType;
	}

	@Override
	public String toString()
	{
		return _path + (_changeType == ADDED ? " added" : _changeType == CHANGED ? " changed" : " removed");
	}
}
