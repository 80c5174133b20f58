// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.DailyValue (not served): one value of a daily series.
package org.opendcs.usgs.waterdata;

import java.time.LocalDate;

public class DailyValue
{
	public final LocalDate date;
	public final double value;

	public DailyValue(LocalDate date, double value)
	{
		this.date = date;
		this.value = value;
	}
}
