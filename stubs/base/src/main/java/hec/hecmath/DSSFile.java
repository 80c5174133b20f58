// Stand-in for HEC's hec.hecmath.DSSFile (not served): a DSS file opened by DSS.open, writing through the
// stand-in store (hec.heclib.dss.DssRecordFile).
package hec.hecmath;

import hec.heclib.dss.DssRecordFile;

import java.io.IOException;

public class DSSFile
{
	private final DssRecordFile _file;

	DSSFile(DssRecordFile file)
	{
		_file = file;
	}

	/** @return 0 when the series is saved under its pathname, -1 when it could not be */
	public int write(TimeSeriesMath math)
	{
		try
		{
			_file.write(math._data);
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}
}
