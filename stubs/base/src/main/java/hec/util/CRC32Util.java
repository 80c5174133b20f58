// Stand-in for HEC's hec.util.CRC32Util (not served): the CRC-32 checksum of a file.
package hec.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC32Util
{
	private long _fileCrc;

	public void computeFileCRC32(String path) throws IOException
	{
		CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(path))
		{
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				crc.update(buf, 0, n);
			}
		}
		_fileCrc = crc.getValue();
	}

	public long getFileCRC()
	{
		return _fileCrc;
	}
}
