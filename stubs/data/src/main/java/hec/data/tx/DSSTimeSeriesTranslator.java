// Stand-in for HEC's hec.data.tx.DSSTimeSeriesTranslator (not served): reads and writes series of the time-series
// model (007 TimeSeries) in a DSS file, through the stand-in DSS store (hec.heclib.dss.HecTimeSeries). DSS times are
// local times of the DSS time zone (the override when one is given); a missing value (NaN, infinite) is written as
// DSS's missing value.
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class DSSTimeSeriesTranslator
{
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static int _messageLevel = 4;

	private String _dssFileName;

	public static int getMessageLevel()
	{
		return _messageLevel;
	}

	public static void setMessageLevel(int level)
	{
		_messageLevel = level;
	}

	public void setDSSFileName(String dssFileName)
	{
		_dssFileName = dssFileName;
	}

	/** Lets go of the file (the store keeps none open). */
	public void done()
	{
	}

	/**
	 * @param start, end the window, milliseconds since 1970
	 * @return the series of the pathname in the window, as the identifier's series
	 * @throws DSSTimeSeriesNoDataFoundException when the file has no values there
	 */
	public TimeSeries readTimeSeries(String pathname, TimeSeriesIdentifier identifier, long start, long end,
		TimeZone dssTimeZone, TimeZone tzOverride)
		throws DSSTimeSeriesNoDataFoundException, DataSetTxEmptyException, DataSetTxException,
		UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException, DSSTimeSeriesReadException,
		DataSetException, hec.data.DataSetException
	{
		ZoneId zone = zone(dssTimeZone, tzOverride);
		HecTimeSeries dss = new HecTimeSeries();
		dss.setDSSFileName(_dssFileName);
		dss.setPathname(pathname);
		dss.setStartTime(new HecTime(toMinutes(start, zone)));
		dss.setEndTime(new HecTime(toMinutes(end, zone)));
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if (dss.read(tsc, false) != 0)
		{
			throw new DSSTimeSeriesNoDataFoundException("No values for " + pathname + " in " + _dssFileName);
		}
		long[] times = new long[tsc.numberValues];
		for (int i = 0; i < times.length; i++)
		{
			times[i] = BASE.plusMinutes(tsc.times[i]).atZone(zone).toInstant().toEpochMilli();
		}
		return TimeSeriesBuilder.createBuilder(identifier, new Units(tsc.units)).withTimes(times)
			.withValues(tsc.values).build();
	}

	public int write(TimeSeries series, TimeZone timeZone)
		throws DataSetIllegalArgumentException, DataSetTxException, DataSetTimeSeriesException,
		mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException
	{
		return write(series, timeZone, DSSTimeSeriesUtil.getDefaultPathname(series.getTimeSeriesIdentifier()));
	}

	public int write(TimeSeries series, TimeZone timeZone, String pathname)
		throws DataSetIllegalArgumentException, DataSetTxException, DataSetTimeSeriesException,
		mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException
	{
		String type;
		try
		{
			type = DSSTimeSeries.getDSSType(new DescriptionTx(series.getTimeSeriesIdentifier().getTimeSeriesId()));
		}
		catch (DataSetTxIllegalArgumentException e)
		{
			throw new DataSetTxException(e.getMessage());
		}
		return write(series, timeZone, pathname, type);
	}

	/**
	 * Writes the series' values under the pathname, as local times of the zone.
	 * @return 0, or -1 when the store could not write them
	 * @throws DataSetIllegalArgumentException when the pathname is not one
	 */
	public int write(TimeSeries series, TimeZone timeZone, String pathname, String dssType)
		throws DataSetIllegalArgumentException, DataSetTxException, DataSetTimeSeriesException,
		mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException
	{
		if (!DSSPathname.isValidPathname(pathname))
		{
			throw new DataSetIllegalArgumentException("Not a DSS pathname: " + pathname);
		}
		ZoneId zone = zone(timeZone, null);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		long[] millis = series.getTimes();
		tsc.times = new int[millis.length];
		for (int i = 0; i < millis.length; i++)
		{
			tsc.times[i] = toMinutes(millis[i], zone);
		}
		tsc.values = series.getValues();
		for (int i = 0; i < tsc.values.length; i++)
		{
			tsc.values[i] = NumericalConstants.isValidValue(tsc.values[i]) ? tsc.values[i] : HecTimeSeries.UNDEFINED_DOUBLE;
		}
		tsc.numberValues = millis.length;
		tsc.units = String.valueOf(series.getUnits());
		tsc.type = dssType;
		tsc.interval = HecTimeSeries.getIntervalFromEPart(new DSSPathname(pathname).ePart());
		tsc.timeZoneID = timeZone.getID();
		tsc.fullName = pathname;
		HecTimeSeries dss = new HecTimeSeries();
		dss.setDSSFileName(_dssFileName);
		dss.setPathname(pathname);
		return dss.write(tsc);
	}

	private static ZoneId zone(TimeZone timeZone, TimeZone override)
	{
		TimeZone tz = override != null ? override : timeZone;
		return tz == null ? ZoneId.of("UTC") : tz.toZoneId();
	}

	private static int toMinutes(long millis, ZoneId zone)
	{
		return (int) ChronoUnit.MINUTES.between(BASE, LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone));
	}
}
