// Stand-in for HEC's hec.heclib.dss.HecDSSFileDataManager (not served): the status of the DSS files opened in this
// program.
package hec.heclib.dss;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HecDSSFileDataManager
{
	private HecDSSFileDataManager()
	{
	}

	/** Adds an entry for each DSS file opened in this program that still exists. */
	public static void DssFileManagerStatus(List<HecDSSFileData> output)
	{
		List<String> opened;
		synchronized (HecDSSFileAccess.OPENED)
		{
			opened = new ArrayList<>(HecDSSFileAccess.OPENED);
		}
		for (String name : opened)
		{
			if (new File(name).isFile())
			{
				output.add(new HecDSSFileData(name, new File(name).length(), new HecDataManager(name).numberRecords()));
			}
		}
	}
}
