// Stand-in for HEC's hec.heclib.grid.GridData (not served): the cells of a gridded DSS record with their
// description.
package hec.heclib.grid;

import java.io.Serializable;

public class GridData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private GridInfo _gridInfo;
	private float[] _data;

	public GridData()
	{
	}

	public GridData(float[] data, GridInfo gridInfo)
	{
		_data = data;
		_gridInfo = gridInfo;
	}

	public GridInfo getGridInfo()
	{
		return _gridInfo;
	}

	public float[] getData()
	{
		return _data;
	}

	void set(float[] data, GridInfo gridInfo)
	{
		_data = data;
		_gridInfo = gridInfo;
	}
}
