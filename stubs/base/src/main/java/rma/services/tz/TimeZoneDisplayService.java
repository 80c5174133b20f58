// Stand-in for RMA's rma.services.tz time-zone display service (not served): the time zone the host's windows show
// times in. No host sets one here: each window keeps its own.
package rma.services.tz;

import java.util.Optional;
import java.util.TimeZone;

public class TimeZoneDisplayService
{
	public Optional<TimeZone> getDisplayTimeZone()
	{
		return Optional.empty();
	}

	/** The window would be told of a zone the host sets; none is set here. */
	public void addContainer(TimeZoneComponent container)
	{
	}

	public void removeContainer(TimeZoneComponent container)
	{
	}
}
