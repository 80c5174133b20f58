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

	public int size()
	{
		return _members.length;
	}

	public TimeSeriesContainer get(int index)
	{
		return _members[index];
	}

	/** @return the member whose collection sequence (F part "C:000001|...": "C:000001") is given, or null */
	public TimeSeriesContainer get(String sequence)
	{
		String[] sequences = getSequences();
		for (int i = 0; i < sequences.length; i++)
		{
			if (sequences[i].equalsIgnoreCase(sequence))
			{
				return _members[i];
			}
		}
		return null;
	}

	/** @return the collection sequence of each member, "C:000001" of an F part "C:000001|RUN" ("" for a null member) */
	public String[] getSequences()
	{
		String[] sequences = new String[_members.length];
		for (int i = 0; i < _members.length; i++)
		{
			String[] parts = _members[i] == null ? new String[0] : _members[i].fullName.split("/", -1);
			String f = parts.length < 8 ? "" : parts[6];
			sequences[i] = f.indexOf('|') < 0 ? f : f.substring(0, f.indexOf('|'));
		}
		return sequences;
	}

	public void add(TimeSeriesContainer member)
	{
		_members = java.util.Arrays.copyOf(_members, _members.length + 1);
		_members[_members.length - 1] = member;
	}

	public void remove(TimeSeriesContainer member)
	{
		java.util.List<TimeSeriesContainer> kept = new java.util.ArrayList<>(java.util.Arrays.asList(_members));
		kept.remove(member);
		_members = kept.toArray(new TimeSeriesContainer[0]);
	}

	/** @return every time of any member, sorted, minutes since 31 Dec 1899 */
	public int[] getTimes()
	{
		java.util.TreeSet<Integer> times = new java.util.TreeSet<>();
		for (TimeSeriesContainer member : _members)
		{
			for (int i = 0; member != null && member.times != null && i < member.numberValues; i++)
			{
				times.add(member.times[i]);
			}
		}
		return times.stream().mapToInt(Integer::intValue).toArray();
	}
}
