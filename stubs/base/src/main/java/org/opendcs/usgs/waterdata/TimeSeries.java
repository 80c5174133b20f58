// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.TimeSeries (not served): the values of one USGS series and
// the metadata they were asked for with.
package org.opendcs.usgs.waterdata;

import java.util.List;

public class TimeSeries<T>
{
	public final List<T> values;
	public final TimeSeriesMetadata metadata;

	public TimeSeries(List<T> values, TimeSeriesMetadata metadata)
	{
		this.values = values;
		this.metadata = metadata;
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}

	public String getParameterCode()
	{
		return metadata.parameterCode;
	}
}
