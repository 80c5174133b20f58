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
