// Stand-in for HEC's hec.data.tx.TimeSeriesGroup (not served): a time-series group, its assigned series and the
// alias they share. 002 reads the groups its data source DAO retrieves (none here: it makes none).
package hec.data.tx;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesGroup
{
	private TimeSeriesGroupRef _ref;
	private final List<AssignedTimeSeries> _assignedTimeSeries = new ArrayList<>();
	private String _sharedTsAliasId;

	public TimeSeriesGroupRef getTimeSeriesGroupRef()
	{
		return _ref;
	}

	public String getDbOfficeId()
	{
		return _ref.getDbOfficeId();
	}

	public String getId()
	{
		return _ref.getId();
	}

	public List<AssignedTimeSeries> getAssignedTimeSeries()
	{
		return _assignedTimeSeries;
	}

	public String getSharedTsAliasId()
	{
		return _sharedTsAliasId;
	}
}
