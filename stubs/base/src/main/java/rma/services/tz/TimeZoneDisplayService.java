// Stand-in for RMA's rma.services.tz time-zone display service (not served): the time zone the host's windows show
// times in (none set: each window keeps its own), and the windows told when it changes.
package rma.services.tz;

import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeZoneDisplayService
{
	private final List<TimeZoneComponent> _containers = new CopyOnWriteArrayList<>();
	private TimeZone _displayTimeZone;

	public Optional<TimeZone> getDisplayTimeZone()
	{
		return Optional.ofNullable(_displayTimeZone);
	}

	/** Sets the zone shown, and tells each window added. */
	public void setDisplayTimeZone(TimeZone timeZone)
	{
		_displayTimeZone = timeZone;
		for (TimeZoneComponent container : _containers)
		{
			container.setTimeZone(timeZone);
		}
	}

	public void addContainer(TimeZoneComponent container)
	{
		_containers.add(container);
	}

	public void removeContainer(TimeZoneComponent container)
	{
		_containers.remove(container);
	}
}
