// Stand-in for HEC's hec.heclib.dss.DataReference (not served): a data set a host refers to: a DSS file, a pathname
// and the time window to read it in.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

public class DataReference
{
	private final String _filename;
	private final String _pathname;
	private final HecTime _startTime;
	private final HecTime _endTime;
	/** the DSS server's host and port of a remote file; the browsers here name local files: null and 0 */
	private String _host;
	private int _port;

	public DataReference(String filename, String pathname, HecTime startTime, HecTime endTime)
	{
		_filename = filename;
		_pathname = pathname;
		_startTime = startTime;
		_endTime = endTime;
	}

	/** @return the host of the DSS server serving the file, null for a local file */
	public String getHost()
	{
		return _host;
	}

	public int getPort()
	{
		return _port;
	}

	public DSSPathname getDSSPathname()
	{
		return new DSSPathname(_pathname);
	}

	public String getFilename()
	{
		return _filename;
	}

	public String getPathname()
	{
		return _pathname;
	}

	/** @return the pathname (what the data managers take as the data set's path) */
	public String getPath()
	{
		return _pathname;
	}

	/**
	 * Sets the times to the reference's time window (left as they are when it has none).
	 * @param dataManager the access the window is for (not needed: the reference holds the window)
	 */
	public void getTimeWindow(Object dataManager, HecTime start, HecTime end)
	{
		if (_startTime != null && _endTime != null)
		{
			start.set(_startTime.value());
			end.set(_endTime.value());
		}
	}
}
