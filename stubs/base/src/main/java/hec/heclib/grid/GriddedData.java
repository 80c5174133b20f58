// Stand-in for HEC's hec.heclib.grid.GriddedData (not served): reads and writes gridded records in a DSS file of the
// stand-in store (the description, and the cells when asked for).
package hec.heclib.grid;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.GridContainer;

public class GriddedData extends HecDataManager
{
	/** Sets the pathname from its parts, "A/B/C/D/E/F" or "/A/B/C/D/E/F/". */
	public void setPathnameParts(String parts)
	{
		String path = parts.trim();
		setPathname((path.startsWith("/") ? "" : "/") + path + (path.endsWith("/") ? "" : "/"));
	}

	/** Sets the D and E parts to the window's start and end (as a grid's pathname holds them). */
	public void setGriddedTimeWindow(HecTime start, HecTime end)
	{
		DSSPathname path = new DSSPathname(_pathname);
		path.setDPart(start.date(104) + ":" + start.time().replace(":", ""));
		path.setEPart(end.date(104) + ":" + end.time().replace(":", ""));
		setPathname(path.pathname());
	}

	/** Sets the D part to the time (an instantaneous grid). */
	public void setGridTime(HecTime time)
	{
		if (time != null && time.isDefined())
		{
			DSSPathname path = new DSSPathname(_pathname);
			path.setDPart(time.date(104) + ":" + time.time().replace(":", ""));
			setPathname(path.pathname());
		}
	}

	/**
	 * @param retrieveData whether the cells are read into grid as well
	 * @param status out: 0, or -1 when there is no such record
	 * @return the record's description, or null
	 */
	public GridInfo retrieveGriddedData(boolean retrieveData, GridData grid, int[] status)
	{
		Object record = readRecord(_pathname);
		if (!(record instanceof GridContainer))
		{
			status[0] = -1;
			return null;
		}
		GridData stored = ((GridContainer) record).getGridData();
		grid.set(retrieveData ? stored.getData() : null, stored.getGridInfo());
		status[0] = 0;
		return stored.getGridInfo();
	}

	/** @return 0, or -1 when it cannot be written */
	public int storeGriddedData(GridInfo info, GridData grid)
	{
		info.fullName = _pathname;
		if (grid.getData() != null)
		{
			info.setCellInfo(grid.getData());
		}
		GridContainer record = new GridContainer(new GridData(grid.getData(), info));
		record.fullName = _pathname;
		record.fileName = _dssFileName;
		return writeRecord(record);
	}
}
