// Stand-in for HEC's hec.io.RmiFileSizeInfo (not served): a remote file's modification time, length and checksum.
package hec.io;

import java.io.Serializable;

public class RmiFileSizeInfo implements Serializable
{
	public long lastModDate;
	public long length;
	public long checkSum;
}
