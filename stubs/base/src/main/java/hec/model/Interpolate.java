// Stand-in for HEC's hec.model.Interpolate (not served): linear interpolation in a series of times and values, and
// the search for a time in ascending times.
package hec.model;

import hec.lang.Const;

public final class Interpolate
{
	private Interpolate()
	{
	}

	/**
	 * @param count the number of times (and values) to use, ascending
	 * @return the value at the time, linear between the times around it (a value at that very time as it is);
	 *         Const.UNDEFINED_FLOAT outside the times
	 */
	public static double linearInterpolate(int[] times, double[] values, int time, int count)
	{
		int i = bisearch(times, time, count);
		if (i < 0 || i >= count)
		{
			return Const.UNDEFINED_FLOAT;
		}
		if (times[i] == time)
		{
			return values[i];
		}
		if (i == count - 1)
		{
			return Const.UNDEFINED_FLOAT;
		}
		double fraction = ((double) time - times[i]) / ((double) times[i + 1] - times[i]);
		return values[i] + fraction * (values[i + 1] - values[i]);
	}

	/**
	 * @param count the number of ascending times to search
	 * @return the index of the last time at or before the time, -1 when all are after it
	 */
	public static int bisearch(int[] times, int time, int count)
	{
		int low = 0;
		int high = count - 1;
		while (low <= high)
		{
			int mid = (low + high) >>> 1;
			if (times[mid] <= time)
			{
				low = mid + 1;
			}
			else
			{
				high = mid - 1;
			}
		}
		return high;
	}
}
