// Stand-in for HEC's hec.heclib.dss.DSSPathAndFilename (not served): a DSS pathname (or CWMS time-series id) and
// the file (or data source) it is read from.
package hec.heclib.dss;

public class DSSPathAndFilename
{
	private String _pathname = "";
	private String _filename = "";

	public String pathname()
	{
		return _pathname;
	}

	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}

	public String filename()
	{
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}
}
