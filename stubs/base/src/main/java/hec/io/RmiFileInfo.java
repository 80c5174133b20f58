// Stand-in for HEC's hec.io.RmiFileInfo (not served): what a file manager tells about one of its open files.
package hec.io;

import java.util.Vector;

public class RmiFileInfo extends RmiFileSizeInfo
{
	public String fileName;
	public String lockedBy;
	public String editLockedBy;
	public String truePath;
	public String user;
	public int callbackCnt;
	public int refCount;
	public Vector callbacks;
	public Vector referenceUsers;
}
