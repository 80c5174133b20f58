// Stand-in for HEC's hec.server.TimeWindowFileReader (not served): finds a time window in a log file whose lines start
// with a time stamp written so that text order is time order (e.g. "2024-05-01 12:00:00"); times given to it are
// compared with the same number of leading characters of each line.
package hec.server;

import hec.io.FileOffsetError;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TimeWindowFileReader
{
	/** The offset of the first line stamped at or after start. */
	public long findStartOffset(File file, String start)
	{
		return scan(file, start, 0, true);
	}

	/** The offset just past the last line stamped at or before end, searching from offset from. */
	public long findEndOffset(File file, String end, long from)
	{
		return scan(file, end, from, false);
	}

	private long scan(File file, String time, long from, boolean start)
	{
		if (file == null || time == null || !file.isFile())
		{
			return FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			raf.seek(from);
			long found = start ? FileOffsetError.NOT_FOUND.getErrorCode() : from;
			long offset = from;
			String line;
			while ((line = raf.readLine()) != null)
			{
				String stamp = line.length() < time.length() ? line : line.substring(0, time.length());
				if (start && stamp.compareTo(time) >= 0)
				{
					return offset;
				}
				if (!start && stamp.compareTo(time) > 0)
				{
					return found;
				}
				offset = raf.getFilePointer();
				found = offset;
			}
			return found;
		}
		catch (IOException e)
		{
			return FileOffsetError.READ_ERROR.getErrorCode();
		}
	}
}
