// Stand-in for HEC's hec.io.TimeSeriesContainer (not served): a time series record, times in minutes since
// 31 Dec 1899 00:00 (see hec.heclib.util.HecTime) in the time zone timeZoneID.
package hec.io;

import hec.heclib.util.HecTime;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

public class TimeSeriesContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);

	public int[] times;
	public double[] values;
	/** the quality flags of the values (CWMS bit layout), or null */
	public int[] quality;
	/** the location (DSS B part, CWMS location id) */
	public String location = "";
	public int numberValues;
	public String parameter = "";
	public String units = "";
	/** PER-AVER, PER-CUM, INST-VAL, INST-CUM */
	public String type = "";
	/** the F part (version) of the record's pathname */
	public String version = "";
	public String timeZoneID;
	/** minutes between values; 0 or less for irregular series */
	public int interval;
	public int startTime;
	public int endTime;
	public double xOrdinate;
	public double yOrdinate;
	public int coordinateSystem;
	/** a text note for each value, or null */
	public String[] cnotes;
	/** what the store knows of the record (a hec.heclib.dss.HecDSSRecordInfo when asked for), or null */
	public Object otherInfo;
	/** "key=value" lines of further properties (e.g. verticalDatum), or null */
	public String supplementalInfo;
	public boolean storedAsdoubles = true;
	public boolean compressData;
	public int timeZoneRawOffset;
	public HecTime startHecTime;
	public HecTime endHecTime;

	/** @return a copy whose times, values and qualities are arrays of their own */
	@Override
	public Object clone()
	{
		TimeSeriesContainer copy = new TimeSeriesContainer();
		clone(copy);
		copy.times = times == null ? null : times.clone();
		copy.values = values == null ? null : values.clone();
		copy.quality = quality == null ? null : quality.clone();
		return copy;
	}

	/** @return the record's name: its pathname (DSS) or time-series id (CWMS) */
	public String getName()
	{
		return fullName;
	}

	public void setName(String name)
	{
		fullName = name;
	}

	/** @return the name with its version; this stand-in keeps no version date, so it is the name */
	public String getFullVersionedName()
	{
		return fullName;
	}

	public String getParameterName()
	{
		return parameter;
	}

	public String getTimeZoneID()
	{
		return timeZoneID;
	}

	public int[] getQuality()
	{
		return quality;
	}

	/** @return the quality flags as whole words; the stand-in keeps only those, so it is getQuality() */
	public int[] getQuality7()
	{
		return quality;
	}

	public HecTime getStartTime()
	{
		return new HecTime(startTime);
	}

	public HecTime getEndTime()
	{
		return new HecTime(endTime);
	}

	/** @return the times as an array, or null when the series has none */
	public hec.heclib.util.HecTimeArray getTimes()
	{
		if (times == null)
		{
			return null;
		}
		hec.heclib.util.HecTimeArray array = new hec.heclib.util.HecTimeArray(numberValues);
		for (int i = 0; i < numberValues; i++)
		{
			array.setElementAt(new HecTime(times[i]), i);
		}
		array.setTimeZone(timeZoneID == null ? null : TimeZone.getTimeZone(timeZoneID));
		return array;
	}

	/**
	 * Keeps the values from start to end (the ends themselves when inclusive) and drops the others.
	 */
	public void trimToTime(HecTime start, HecTime end, boolean inclusive)
	{
		if (times == null)
		{
			return;
		}
		int kept = 0;
		for (int i = 0; i < numberValues; i++)
		{
			boolean in = inclusive ? times[i] >= start.value() && times[i] <= end.value()
					: times[i] > start.value() && times[i] < end.value();
			if (in)
			{
				times[kept] = times[i];
				values[kept] = values[i];
				if (quality != null)
				{
					quality[kept] = quality[i];
				}
				kept++;
			}
		}
		numberValues = kept;
		times = java.util.Arrays.copyOf(times, kept);
		values = java.util.Arrays.copyOf(values, kept);
		quality = quality == null ? null : java.util.Arrays.copyOf(quality, kept);
		if (kept > 0)
		{
			startTime = times[0];
			endTime = times[kept - 1];
		}
	}

	public int getNumberValues()
	{
		return numberValues;
	}

	/** @return the times, minutes since 31 Dec 1899 */
	public int[] getMinutes()
	{
		return times;
	}

	public double[] getValues()
	{
		return values;
	}

	/** @return the largest valid value (not missing), -Double.MAX_VALUE when none is */
	public double maxmimumValue()
	{
		double max = -Double.MAX_VALUE;
		for (int i = 0; values != null && i < numberValues; i++)
		{
			max = rma.util.RMAConst.isValidValue(values[i]) ? Math.max(max, values[i]) : max;
		}
		return max;
	}

	/** @return the smallest valid value (not missing), Double.MAX_VALUE when none is */
	public double minimumValue()
	{
		double min = Double.MAX_VALUE;
		for (int i = 0; values != null && i < numberValues; i++)
		{
			min = rma.util.RMAConst.isValidValue(values[i]) ? Math.min(min, values[i]) : min;
		}
		return min;
	}

	/** @return the pathname's B, C and F parts, e.g. "GAGE FLOW C:000001|RUN" */
	public String getShortName()
	{
		String[] parts = fullName.split("/", -1);
		return parts.length < 8 ? fullName : parts[2] + " " + parts[3] + " " + parts[6];
	}

	public String getUnits()
	{
		return units;
	}

	public String getType()
	{
		return type;
	}

	public void setCompressData(boolean compress)
	{
		compressData = compress;
	}

	public void setStartTime(HecTime time)
	{
		startTime = time.value();
	}

	public void setEndTime(HecTime time)
	{
		endTime = time.value();
	}

	public void setTimeZoneID(String id)
	{
		timeZoneID = id;
	}

	/**
	 * Moves the times from the zone timeZoneID (UTC when none is set) to the given zone, keeping each instant,
	 * and makes that zone the series' time zone.
	 */
	public void convertTimeZone(TimeZone to)
	{
		ZoneId fromZone = timeZoneID == null || timeZoneID.isEmpty() ? ZoneId.of("UTC") : TimeZone.getTimeZone(timeZoneID).toZoneId();
		ZoneId toZone = to.toZoneId();
		if (times != null)
		{
			for (int i = 0; i < times.length; i++)
			{
				times[i] = convert(times[i], fromZone, toZone);
			}
		}
		startTime = convert(startTime, fromZone, toZone);
		endTime = convert(endTime, fromZone, toZone);
		timeZoneID = to.getID();
	}

	private static int convert(int minutes, ZoneId from, ZoneId to)
	{
		LocalDateTime local = BASE.plusMinutes(minutes).atZone(from).withZoneSameInstant(to).toLocalDateTime();
		return (int) ChronoUnit.MINUTES.between(BASE, local);
	}
}
