// Stand-in for HEC's hec.data.TimeWindowMap (not served): the time windows of one series, e.g. the values to delete.
package hec.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class TimeWindowMap implements Iterable<TimeWindow>
{
	private final List<TimeWindow> _timeWindows = new ArrayList<>();

	public void add(TimeWindow timeWindow)
	{
		_timeWindows.add(timeWindow);
	}

	public void addTimeWindow(Date startDate, boolean startInclusive, Date endDate, boolean endInclusive)
	{
		add(new TimeWindow(startDate, startInclusive, endDate, endInclusive));
	}

	public boolean isEmpty()
	{
		return _timeWindows.isEmpty();
	}

	@Override
	public Iterator<TimeWindow> iterator()
	{
		return _timeWindows.iterator();
	}
}
