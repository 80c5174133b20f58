// Stand-in for HEC's hec.heclib.util.HecTimeArray (not served): a resizable array of times.
package hec.heclib.util;

import java.util.Arrays;

public class HecTimeArray
{
	private HecTime[] _times = new HecTime[0];

	public void setSize(int size)
	{
		_times = Arrays.copyOf(_times, size);
	}

	/** @return the array itself (setting an element sets the time) */
	public HecTime[] timeArray()
	{
		return _times;
	}
}
