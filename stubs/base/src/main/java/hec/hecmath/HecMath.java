// Stand-in for HEC's hec.hecmath.HecMath (not served): a data set to compute on; here a regular series made of one
// value, and the base of TimeSeriesMath.
package hec.hecmath;

import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

public class HecMath
{
	protected DataContainer _data;

	protected HecMath(DataContainer data)
	{
		_data = data;
	}

	/**
	 * @param start, end times as HecTime reads them ("15Jan2024, 01:00")
	 * @param interval a DSS E part ("1HOUR")
	 * @return a regular series from start to end with the value at each time
	 * @throws HecMathException when a time or the interval cannot be read
	 */
	public static HecMath generateRegularIntervalTimeSeries(String start, String end, String interval, double value)
		throws HecMathException
	{
		HecTime time = new HecTime(start);
		HecTime last = new HecTime(end);
		int minutes = HecTimeSeriesBase.getIntervalFromEPart(interval);
		if (!time.isDefined() || !last.isDefined() || minutes <= 0)
		{
			throw new HecMathException("cannot make a series from " + start + " to " + end + " by " + interval);
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		int[] times = new int[0];
		while (time.value() <= last.value())
		{
			times = Arrays.copyOf(times, times.length + 1);
			times[times.length - 1] = time.value();
			time.increment(1, minutes);
		}
		tsc.times = times;
		tsc.values = new double[times.length];
		Arrays.fill(tsc.values, value);
		tsc.numberValues = times.length;
		tsc.interval = minutes;
		tsc.fullName = "/////" + interval.toUpperCase() + "//";
		return new HecMath(tsc);
	}

	public DataContainer getData()
	{
		return _data;
	}

	/** Copies the data set into the container given (the fields both have). */
	public void getData(DataContainer container) throws HecMathException
	{
		if (_data == null)
		{
			throw new HecMathException("no data set");
		}
		_data.clone(container);
	}
}
