/*
 * Maps a river reach to three more columns after MappedRow's F_ID: a 20-character name, a 10-wide
 * number with two decimals for length, and a logical gauged flag.
 */
package mil.peldaren.usace.hec.dbf;

import mil.peldaren.usace.hec.dbf.annotations.Column;

/** A river reach. */
public class Reach extends MappedRow
{
	@Column(name = "F_NAME", fieldSize = 20)
	String _name;
	@Column(name = "F_LENGTH", fieldType = 'N', fieldSize = 10, numDecimal = 2)
	double _length;
	@Column(name = "F_GAUGED", fieldType = 'L')
	boolean _gauged;

	public Reach()
	{
	}

	public Reach(String name, double length, boolean gauged)
	{
		_name = name;
		_length = length;
		_gauged = gauged;
	}

	@Override
	public String getName()
	{
		return _name;
	}
}
