// Stand-in for HEC's hec.util.LogPrintStream (not served): a server's log file, DIR/NAME.log, appended to (the file
// is not cycled by time here).
package hec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogPrintStream extends FileOutputStream
{
	/**
	 * @param timeCycle how often the maker's log starts a new file ("dy"); not used here
	 * @param localTime whether the file names use local time; not used here
	 * @param unused not used
	 */
	public LogPrintStream(String dir, String name, String timeCycle, boolean localTime, boolean unused) throws IOException
	{
		super(new File(dir, name + ".log"), true);
	}
}
