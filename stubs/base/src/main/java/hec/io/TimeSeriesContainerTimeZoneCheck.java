// Stand-in for HEC's hec.io.TimeSeriesContainerTimeZoneCheck (not served): makes the series shown together share a
// time zone, moving each series with another zone to the first series' zone (their instants are kept).
package hec.io;

import java.util.List;
import java.util.TimeZone;

public final class TimeSeriesContainerTimeZoneCheck
{
	private TimeSeriesContainerTimeZoneCheck()
	{
	}

	/** @return whether a series was moved to another zone */
	public static boolean checkTimezone(List<TimeSeriesContainer> containers)
	{
		String zone = null;
		boolean moved = false;
		for (TimeSeriesContainer tsc : containers)
		{
			if (tsc.timeZoneID == null || tsc.timeZoneID.isEmpty())
			{
				continue;
			}
			if (zone == null)
			{
				zone = tsc.timeZoneID;
			}
			else if (!TimeZone.getTimeZone(zone).hasSameRules(TimeZone.getTimeZone(tsc.timeZoneID)))
			{
				tsc.convertTimeZone(TimeZone.getTimeZone(zone));
				moved = true;
			}
		}
		return moved;
	}
}
