// Stand-in for HEC's hec.util.ZipUtility (not served): compresses bytes with a Deflater.
package hec.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public final class ZipUtility
{
	private ZipUtility()
	{
	}

	public static byte[] zip(byte[] data)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[8192];
		while (!deflater.finished())
		{
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}
}
