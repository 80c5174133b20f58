// Stand-in for HEC-DSSVue's hec.heclib.dss.DssDataManager (not served): the host's access to the DSS file it has
// open, writing records through the stand-in store (DssRecordFile).
package hec.heclib.dss;

import hec.io.DataContainer;

import java.io.IOException;

public class DssDataManager
{
	private final DssRecordFile _file;

	public DssDataManager(String dssFileName) throws IOException
	{
		_file = DssRecordFile.open(dssFileName);
	}

	/** @return 0 when the record is saved, -1 when it could not be */
	public int writeData(DataContainer record)
	{
		try
		{
			_file.write(record);
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}
}
