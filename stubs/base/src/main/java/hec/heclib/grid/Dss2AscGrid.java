// Stand-in for HEC's hec.heclib.grid.Dss2AscGrid (not served): writes the gridded record of a DSS file as an ESRI
// ASCII grid (the cells as one row: the store keeps no grid shape).
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.IOException;
import java.io.PrintWriter;

public class Dss2AscGrid
{
	private final String _outputFile;
	private final DSSIdentifier _inID;
	private final HecTime _start;
	private final HecTime _end;
	private int _status = -1;

	/** @param gridTypeName the grid type (the stored record says it) */
	public Dss2AscGrid(String outputFile, DSSIdentifier inID, HecTime start, HecTime end, String gridTypeName)
	{
		_outputFile = outputFile;
		_inID = inID;
		_start = start;
		_end = end;
	}

	/** Writes the file; getStatus() is then 0, or -1 when there is no such grid or the file cannot be written. */
	public void dump()
	{
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(_inID.getFileName());
		gd.setPathname(_inID.getDSSPath());
		if (_end != null && _end.isDefined())
		{
			gd.setGriddedTimeWindow(_start, _end);
		}
		GridData grid = new GridData();
		int[] status = new int[1];
		gd.retrieveGriddedData(true, grid, status);
		if (status[0] != 0 || grid.getData() == null)
		{
			_status = -1;
			return;
		}
		try (PrintWriter out = new PrintWriter(_outputFile))
		{
			out.println("ncols " + grid.getData().length);
			out.println("nrows 1");
			out.println("xllcorner 0");
			out.println("yllcorner 0");
			out.println("cellsize 1");
			out.println("NODATA_value -9999");
			StringBuilder row = new StringBuilder();
			for (float cell : grid.getData())
			{
				row.append(Float.isNaN(cell) ? "-9999" : Float.toString(cell)).append(' ');
			}
			out.println(row.toString().trim());
			_status = 0;
		}
		catch (IOException e)
		{
			_status = -1;
		}
	}

	public int getStatus()
	{
		return _status;
	}
}
