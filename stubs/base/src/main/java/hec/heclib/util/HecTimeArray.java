// Stand-in for HEC's hec.heclib.util.HecTimeArray (not served): a resizable array of times, with the time zone
// they are in.
package hec.heclib.util;

import java.util.Arrays;
import java.util.TimeZone;

public class HecTimeArray
{
	private HecTime[] _times = new HecTime[0];
	private TimeZone _timeZone;

	public HecTimeArray()
	{
	}

	public HecTimeArray(int size)
	{
		setSize(size);
	}

	public void setSize(int size)
	{
		_times = Arrays.copyOf(_times, size);
	}

	/** @return the array itself (setting an element sets the time) */
	public HecTime[] timeArray()
	{
		return _times;
	}

	public int numberElements()
	{
		return _times.length;
	}

	public HecTime element(int index)
	{
		return _times[index];
	}

	public void setElementAt(HecTime time, int index)
	{
		_times[index] = time;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	/** @return the times, minutes since 31 Dec 1899 */
	public int[] getIntArray()
	{
		return Arrays.stream(_times).mapToInt(HecTime::value).toArray();
	}
}
