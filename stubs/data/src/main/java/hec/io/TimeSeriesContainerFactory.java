// Stand-in for HEC's hec.io.TimeSeriesContainerFactory (not served): a series of the time-series model (007
// TimeSeries) as a TimeSeriesContainer: its times as wall-clock minutes of the series' zone (its interval zone, UTC
// when it has none), its values (a missing one as the undefined value), qualities, units and names.
package hec.io;

import hec.lang.Const;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public final class TimeSeriesContainerFactory
{
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);

	private TimeSeriesContainerFactory()
	{
	}

	/** @throws DataSetTimeSeriesException when a time lies beyond the minutes a container counts (year 5983 on) */
	public static TimeSeriesContainer toTimeSeriesContainer(TimeSeries timeSeries) throws DataSetTimeSeriesException
	{
		TimeSeriesIdentifier id = timeSeries.getTimeSeriesIdentifier();
		ZoneId zone = id.getIntervalZoneId().orElse(NumericalConstants.UTC_ZONEID);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = id.getTimeSeriesId();
		tsc.location = String.valueOf(id.getLocationId());
		tsc.parameter = String.valueOf(id.getParameter());
		tsc.version = String.valueOf(id.getVersion());
		tsc.units = String.valueOf(timeSeries.getUnits());
		ParameterType type = id.getParameterType();
		tsc.type = type == ParameterType.AVE ? "PER-AVER" : type == ParameterType.TOTAL ? "PER-CUM" : "INST-VAL";
		tsc.interval = id.getInterval().isIrregular() ? 0 : id.getInterval().getMinutes();
		tsc.timeZoneID = zone.getId();
		long[] millis = timeSeries.getTimes();
		tsc.numberValues = millis.length;
		tsc.times = new int[millis.length];
		for (int i = 0; i < millis.length; i++)
		{
			tsc.times[i] = toMinutes(ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis[i]), zone));
		}
		tsc.values = timeSeries.getValues();
		for (int i = 0; i < tsc.values.length; i++)
		{
			tsc.values[i] = NumericalConstants.isValidValue(tsc.values[i]) ? tsc.values[i] : Const.UNDEFINED_FLOAT;
		}
		tsc.quality = timeSeries.getQuality().map(q -> q.getIntQuality()).orElse(null);
		ZonedDateTime start = timeSeries.getStartTime();
		ZonedDateTime end = timeSeries.getEndTime();
		tsc.startTime = start == null ? Const.UNDEFINED_INT : toMinutes(start.withZoneSameInstant(zone));
		tsc.endTime = end == null ? Const.UNDEFINED_INT : toMinutes(end.withZoneSameInstant(zone));
		return tsc;
	}

	private static int toMinutes(ZonedDateTime time) throws DataSetTimeSeriesException
	{
		long minutes = ChronoUnit.MINUTES.between(BASE, time.toLocalDateTime());
		if (minutes != (int) minutes)
		{
			throw new DataSetTimeSeriesException("Time out of a container's range: " + time);
		}
		return (int) minutes;
	}
}
