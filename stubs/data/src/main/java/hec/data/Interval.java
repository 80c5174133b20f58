// Stand-in for HEC's hec.data.Interval (not served): the interval part of a series description, as
// hec.data.tx.DescriptionTx hands it out; parsed by the time-series model (007 metadata.Interval).
package hec.data;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;

public class Interval implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final mil.peldaren.usace.hec.metadata.Interval _interval;

	/** @param interval e.g. "15Minutes", "1Hour", "1Day", "~1Day" (local regular) or "0" (irregular) */
	public Interval(String interval) throws DataSetIllegalArgumentException
	{
		_interval = new mil.peldaren.usace.hec.metadata.Interval(interval);
	}

	/**
	 * @param minutes the length of a regular interval in minutes (named in the largest unit dividing it), 0 irregular
	 * @throws hec.data.DataSetIllegalArgumentException when the minutes are negative
	 */
	public Interval(int minutes)
	{
		_interval = parse(name(minutes));
	}

	private static String name(int minutes)
	{
		String[] units = {"Year", "Month", "Week", "Day", "Hour", "Minute"};
		int[] lengths = {525600, 43200, 10080, 1440, 60, 1};
		for (int i = 0; minutes > 0 && i < units.length; i++)
		{
			if (minutes % lengths[i] == 0)
			{
				int count = minutes / lengths[i];
				return count + units[i] + (count == 1 ? "" : "s");
			}
		}
		return minutes == 0 ? "0" : String.valueOf(minutes);
	}

	private static mil.peldaren.usace.hec.metadata.Interval parse(String interval)
	{
		try
		{
			return new mil.peldaren.usace.hec.metadata.Interval(interval);
		}
		catch (DataSetIllegalArgumentException e)
		{
			throw new hec.data.DataSetIllegalArgumentException(e);
		}
	}

	public boolean isRegular()
	{
		return !_interval.isIrregular();
	}

	/**
	 * @param time milliseconds since 1970
	 * @param interval a regular interval, e.g. "1Hour"
	 * @param timeZone the zone whose clock the interval's tops are on
	 * @return the first top of the interval at or after the time: minutes, hours, days and weeks counted from
	 *         midnight 1 Jan 1970 in the zone, months and years from the start of the time's month or year
	 */
	public static long getTimeAtTopOfIntervalOnOrAfter(long time, String interval, TimeZone timeZone)
		throws DataSetIllegalArgumentException
	{
		mil.peldaren.usace.hec.metadata.Interval regular = new mil.peldaren.usace.hec.metadata.Interval(interval);
		if (regular.isIrregular())
		{
			throw new DataSetIllegalArgumentException("Not a regular interval: " + interval);
		}
		ZoneId zone = timeZone.toZoneId();
		ZonedDateTime at = Instant.ofEpochMilli(time).atZone(zone);
		String name = regular.toString();
		if (name.endsWith("Month") || name.endsWith("Months") || name.endsWith("Year") || name.endsWith("Years"))
		{
			ZonedDateTime top = at.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
			if (name.contains("Year"))
			{
				top = top.withDayOfYear(1);
			}
			while (top.isBefore(at))
			{
				top = regular.nextTime(top);
			}
			return top.toInstant().toEpochMilli();
		}
		long offset = at.getOffset().getTotalSeconds() * 1000L;
		long step = regular.getMinutes() * 60000L;
		long local = time + offset;
		long top = Math.floorDiv(local + step - 1, step) * step;
		return top - offset;
	}

	/**
	 * @return the first top of the interval after the time (as getTimeAtTopOfIntervalOnOrAfter counts them)
	 * @throws hec.data.DataSetIllegalArgumentException when the interval is not a regular one
	 */
	public static long getTimeAtNextInterval(long time, String interval, TimeZone timeZone)
	{
		try
		{
			return getTimeAtTopOfIntervalOnOrAfter(time + 1, interval, timeZone);
		}
		catch (DataSetIllegalArgumentException e)
		{
			throw new hec.data.DataSetIllegalArgumentException(e);
		}
	}

	@Override
	public String toString()
	{
		return _interval.toString();
	}
}
