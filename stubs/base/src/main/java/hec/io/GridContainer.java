// Stand-in for HEC's hec.io.GridContainer (not served): a gridded record (its description and cells).
package hec.io;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;

public class GridContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	private GridData _gridData;

	public GridContainer(GridData gridData)
	{
		_gridData = gridData;
	}

	public GridData getGridData()
	{
		return _gridData;
	}

	public GridInfo getGridInfo()
	{
		return _gridData == null ? null : _gridData.getGridInfo();
	}
}
