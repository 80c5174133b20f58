package mil.peldaren.usace.hec.dbf;

import mil.peldaren.usace.hec.dbf.annotations.Column;

/** A gauging station with a short name. */
public class Station extends MappedRow
{
	@Column(name = "F_NAME", fieldSize = 8)
	String _name;

	@Override
	public String getName()
	{
		return _name;
	}
}
