// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.TimeSeriesMetadata (not served): one row of the
// time-series-metadata collection, describing one series of a monitoring location.
package org.opendcs.usgs.waterdata;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class TimeSeriesMetadata
{
	/** the series' id, the time_series_id of its values */
	public final String id;
	public final String monitoringLocationId;
	public final String parameterCode;
	public final String parameterName;
	public final String statisticId;
	public final String unitOfMeasure;
	/** "Daily", "Points" (instantaneous) or "Water Year" (annual peaks) */
	public final String computationPeriodIdentifier;
	/** "Mean", "Max", "Instantaneous", ... */
	public final String computationIdentifier;
	public final String sublocationIdentifier;
	public final String webDescription;
	/** first and last day of the series, or null when unknown */
	public final LocalDate begin;
	public final LocalDate end;

	TimeSeriesMetadata(Map<String, String> row)
	{
		id = row.getOrDefault("id", "");
		monitoringLocationId = row.getOrDefault("monitoring_location_id", "");
		parameterCode = row.getOrDefault("parameter_code", "");
		parameterName = row.getOrDefault("parameter_name", "");
		statisticId = row.getOrDefault("statistic_id", "");
		unitOfMeasure = row.getOrDefault("unit_of_measure", "");
		computationPeriodIdentifier = row.getOrDefault("computation_period_identifier", "");
		computationIdentifier = row.getOrDefault("computation_identifier", "");
		sublocationIdentifier = row.getOrDefault("sublocation_identifier", "");
		webDescription = row.getOrDefault("web_description", "");
		begin = date(row.get("begin"));
		end = date(row.get("end"));
	}

	private static LocalDate date(String text)
	{
		return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
	}

	public static TimeSeriesFilter filter(List<TimeSeriesMetadata> rows)
	{
		return new TimeSeriesFilter(rows);
	}

	/**
	 * @param computationPeriod e.g. "Daily"
	 * @return the span from the earliest begin to the latest end of the rows of that computation period,
	 * or null when no such row has dates
	 */
	public static DateRange dateRange(List<TimeSeriesMetadata> rows, String computationPeriod)
	{
		LocalDate first = null;
		LocalDate last = null;
		for (TimeSeriesMetadata meta : rows)
		{
			if (computationPeriod.equalsIgnoreCase(meta.computationPeriodIdentifier) && meta.begin != null && meta.end != null)
			{
				first = first == null || meta.begin.isBefore(first) ? meta.begin : first;
				last = last == null || meta.end.isAfter(last) ? meta.end : last;
			}
		}
		return first == null ? null : new DateRange(first, last);
	}

	public static final class DateRange
	{
		private final LocalDate _begin;
		private final LocalDate _end;

		DateRange(LocalDate begin, LocalDate end)
		{
			_begin = begin;
			_end = end;
		}

		/** @return the first day, "yyyy-mm-dd" */
		public String getBeginAsString()
		{
			return _begin.toString();
		}

		/** @return the last day, "yyyy-mm-dd" */
		public String getEndAsString()
		{
			return _end.toString();
		}
	}
}
