// Stand-in for HEC's hec.hecmath.TimeSeriesMath (not served): a time series to compute on (one a DSSFile writes);
// statistics at each of its times over it and other series (max, min, mean, median, 25th and 75th percentiles,
// standard deviation; missing values left out), and the sum and difference of two series.
package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

import rma.util.RMAConst;

public class TimeSeriesMath extends HecMath
{
	private static final double MISSING = -Float.MAX_VALUE;

	private interface Statistic
	{
		/** @param values the valid values at a time, this series' first */
		double of(double[] values);
	}

	public TimeSeriesMath()
	{
		super(null);
	}

	public TimeSeriesMath(TimeSeriesContainer container)
	{
		super(container);
	}

	/** Computes on a copy of the series given (its values are shared, not changed). */
	public void setData(DataContainer data) throws HecMathException
	{
		if (!(data instanceof TimeSeriesContainer))
		{
			throw new HecMathException("not a time series: " + (data == null ? null : data.fullName));
		}
		TimeSeriesContainer copy = new TimeSeriesContainer();
		data.clone(copy);
		_data = copy;
	}

	public String getPath()
	{
		return _data == null ? null : _data.fullName;
	}

	public void setPathname(String pathname)
	{
		_data.fullName = pathname;
	}

	public HecMath max(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> Arrays.stream(v).max().getAsDouble(), 1);
	}

	public HecMath min(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> Arrays.stream(v).min().getAsDouble(), 1);
	}

	public HecMath mean(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> Arrays.stream(v).average().getAsDouble(), 1);
	}

	public HecMath med(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> percentile(v, 0.5), 1);
	}

	public HecMath p25(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> percentile(v, 0.25), 1);
	}

	public HecMath p75(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> percentile(v, 0.75), 1);
	}

	/** the sample standard deviation (n - 1), missing where fewer than two values are */
	public HecMath standardDeviation(TimeSeriesMath[] others) throws HecMathException
	{
		return statistic(others, v -> {
			double mean = Arrays.stream(v).average().getAsDouble();
			return Math.sqrt(Arrays.stream(v).map(x -> (x - mean) * (x - mean)).sum() / (v.length - 1));
		}, 2);
	}

	/** @return this series plus the other at each time (missing where either is) */
	public HecMath add(HecMath other) throws HecMathException
	{
		return statistic(new TimeSeriesMath[] {asSeries(other)}, v -> v[0] + v[1], 2);
	}

	/** @return this series minus the other at each time (missing where either is) */
	public HecMath subtract(HecMath other) throws HecMathException
	{
		return statistic(new TimeSeriesMath[] {asSeries(other)}, v -> v[0] - v[1], 2);
	}

	private static TimeSeriesMath asSeries(HecMath other) throws HecMathException
	{
		TimeSeriesMath series = new TimeSeriesMath();
		series.setData(other.getData());
		return series;
	}

	/** linear between the sorted values: rank p * (n - 1) */
	private static double percentile(double[] values, double p)
	{
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		double rank = p * (sorted.length - 1);
		int below = (int) Math.floor(rank);
		int above = Math.min(below + 1, sorted.length - 1);
		return sorted[below] + (rank - below) * (sorted[above] - sorted[below]);
	}

	/**
	 * @param statistic of the valid values at a time of this series, this one's and each other's at that time
	 * @param fewest the fewest values a statistic needs, else the time's value is missing
	 * @return the statistic at each time of this series, under this one's pathname
	 */
	private HecMath statistic(TimeSeriesMath[] others, Statistic statistic, int fewest) throws HecMathException
	{
		if (_data == null)
		{
			throw new HecMathException("no data set");
		}
		TimeSeriesContainer series = (TimeSeriesContainer) _data;
		TimeSeriesContainer result = new TimeSeriesContainer();
		series.clone(result);
		result.values = new double[series.numberValues];
		for (int i = 0; i < series.numberValues; i++)
		{
			double[] values = new double[others.length + 1];
			int count = 0;
			if (RMAConst.isValidValue(series.values[i]))
			{
				values[count++] = series.values[i];
			}
			for (TimeSeriesMath other : others)
			{
				TimeSeriesContainer o = (TimeSeriesContainer) other._data;
				int at = o == null || o.times == null ? -1 : Arrays.binarySearch(o.times, 0, o.numberValues, series.times[i]);
				if (at >= 0 && RMAConst.isValidValue(o.values[at]))
				{
					values[count++] = o.values[at];
				}
			}
			if (count < fewest)
			{
				result.values[i] = MISSING;
				continue;
			}
			result.values[i] = statistic.of(Arrays.copyOf(values, count));
		}
		return new TimeSeriesMath(result);
	}
}
