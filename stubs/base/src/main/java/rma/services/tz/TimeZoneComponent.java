// Stand-in for RMA's rma.services.tz.TimeZoneComponent (not served): a window that shows times in a time zone the
// display time-zone service sets.
package rma.services.tz;

import java.util.TimeZone;

public interface TimeZoneComponent
{
	void setTimeZone(TimeZone timeZone);

	TimeZone getTimeZone();
}
