// Stand-in for HEC's hec.io.RmiFileInfo (not served): what a file manager tells about one of its open files, and
// the path the manager keeps it under; ordered by file name, then true path.
package hec.io;

import java.util.Vector;

public class RmiFileInfo extends RmiFileSizeInfo implements Comparable<RmiFileInfo>
{
	public String path;
	public String fileName;
	public String lockedBy;
	public String editLockedBy;
	public String truePath;
	public String user;
	public int callbackCnt;
	public int refCount;
	public Vector callbacks;
	public Vector referenceUsers;

	@Override
	public int compareTo(RmiFileInfo other)
	{
		int c = String.valueOf(fileName).compareTo(String.valueOf(other.fileName));
		return c != 0 ? c : String.valueOf(truePath).compareTo(String.valueOf(other.truePath));
	}
}
