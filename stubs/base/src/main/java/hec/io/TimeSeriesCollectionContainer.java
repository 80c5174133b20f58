// Stand-in for HEC's hec.io.TimeSeriesCollectionContainer (not served): the series of a collection (pathnames whose
// F parts are "C:000001|..."), and the times they share.
package hec.io;

public class TimeSeriesCollectionContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	private TimeSeriesContainer[] _members = new TimeSeriesContainer[0];

	public void set(TimeSeriesContainer[] members)
	{
		_members = members;
	}

	public TimeSeriesContainer[] get()
	{
		return _members;
	}

	/** @return every time of any member, sorted, minutes since 31 Dec 1899 */
	public int[] getTimes()
	{
		java.util.TreeSet<Integer> times = new java.util.TreeSet<>();
		for (TimeSeriesContainer member : _members)
		{
			for (int i = 0; member.times != null && i < member.numberValues; i++)
			{
				times.add(member.times[i]);
			}
		}
		return times.stream().mapToInt(Integer::intValue).toArray();
	}
}
