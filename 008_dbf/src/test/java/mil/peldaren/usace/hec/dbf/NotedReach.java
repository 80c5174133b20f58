package mil.peldaren.usace.hec.dbf;

import mil.peldaren.usace.hec.dbf.annotations.Column;

/** A reach with memo columns: a note and an array of surveyed depths. */
public class NotedReach extends Reach
{
	@Column(name = "F_NOTES", fieldType = 'M')
	String _notes;
	@Column(name = "F_DEPTHS", fieldType = 'M')
	double[] _depths;

	public NotedReach()
	{
	}

	public NotedReach(String name, double length, boolean gauged, String notes, double[] depths)
	{
		super(name, length, gauged);
		_notes = notes;
		_depths = depths;
	}
}
