// Stand-in for HEC's hec.data.TimeWindow (not served): a span of time, each end inclusive or not.
package hec.data;

import java.util.Date;

public final class TimeWindow
{
	private final Date _startDate;
	private final boolean _startInclusive;
	private final Date _endDate;
	private final boolean _endInclusive;

	public TimeWindow(Date startDate, boolean startInclusive, Date endDate, boolean endInclusive)
	{
		_startDate = new Date(startDate.getTime());
		_startInclusive = startInclusive;
		_endDate = new Date(endDate.getTime());
		_endInclusive = endInclusive;
	}

	public Date getStartDate()
	{
		return new Date(_startDate.getTime());
	}

	public boolean isStartInclusive()
	{
		return _startInclusive;
	}

	public Date getEndDate()
	{
		return new Date(_endDate.getTime());
	}

	public boolean isEndInclusive()
	{
		return _endInclusive;
	}
}
