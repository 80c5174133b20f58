// Stand-in for HEC's hec.heclib.grid.GridInfo (not served): the description of a gridded DSS record: its pathname,
// data type and units, time span and the statistics of its cells.
package hec.heclib.grid;

import java.io.Serializable;

public class GridInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the record's pathname */
	public String fullName;
	private int _dataType;
	private String _dataUnits = "";
	/** minutes since 31 Dec 1899 */
	private int _startTime;
	private int _endTime;
	private float _minDataValue;
	private float _maxDataValue;
	private float _meanValue;

	/** Sets the statistics from the cells (those not NaN). */
	public void setCellInfo(float[] cells)
	{
		_minDataValue = Float.MAX_VALUE;
		_maxDataValue = -Float.MAX_VALUE;
		double sum = 0;
		int n = 0;
		for (float cell : cells)
		{
			if (!Float.isNaN(cell))
			{
				_minDataValue = Math.min(_minDataValue, cell);
				_maxDataValue = Math.max(_maxDataValue, cell);
				sum += cell;
				n++;
			}
		}
		_meanValue = n == 0 ? Float.NaN : (float) (sum / n);
	}

	public int getDataType()
	{
		return _dataType;
	}

	public String getDataUnits()
	{
		return _dataUnits;
	}

	public int getStartTime()
	{
		return _startTime;
	}

	public int getEndTime()
	{
		return _endTime;
	}

	public float getMinDataValue()
	{
		return _minDataValue;
	}

	public float getMaxDataValue()
	{
		return _maxDataValue;
	}

	public float getMeanValue()
	{
		return _meanValue;
	}
}
