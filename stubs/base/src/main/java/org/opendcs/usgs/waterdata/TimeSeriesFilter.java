// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.TimeSeriesFilter (not served): picks time-series metadata
// rows by parameter code, statistic and any further condition.
package org.opendcs.usgs.waterdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class TimeSeriesFilter
{
	private final List<TimeSeriesMetadata> _rows;
	private Predicate<TimeSeriesMetadata> _condition = meta -> true;

	TimeSeriesFilter(List<TimeSeriesMetadata> rows)
	{
		_rows = rows;
	}

	/** Keeps the rows of one of the given parameter codes. */
	public TimeSeriesFilter parameterCode(String... codes)
	{
		List<String> wanted = Arrays.asList(codes);
		return where(meta -> wanted.contains(meta.parameterCode));
	}

	public TimeSeriesFilter statisticId(String statisticId)
	{
		return where(meta -> statisticId.equals(meta.statisticId));
	}

	public TimeSeriesFilter where(Predicate<TimeSeriesMetadata> condition)
	{
		_condition = _condition.and(condition);
		return this;
	}

	/** @return a new, modifiable list of the rows kept */
	public List<TimeSeriesMetadata> toList()
	{
		List<TimeSeriesMetadata> kept = new ArrayList<>();
		for (TimeSeriesMetadata meta : _rows)
		{
			if (_condition.test(meta))
			{
				kept.add(meta);
			}
		}
		return kept;
	}
}
