package mil.peldaren.usace.hec.dbf;

import mil.peldaren.usace.hec.dbf.annotations.Column;

/** A later version of Station: a code column before a wider name. */
public class CodedStation extends MappedRow
{
	@Column(name = "F_CODE", fieldSize = 4)
	String _code;
	@Column(name = "F_NAME", fieldSize = 24)
	String _name;

	@Override
	public String getName()
	{
		return _name;
	}
}
