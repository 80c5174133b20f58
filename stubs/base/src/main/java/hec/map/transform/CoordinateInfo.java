// Stand-in for HEC's hec.map.transform.CoordinateInfo (not served, deprecated there): a coordinate system's units.
package hec.map.transform;

public abstract class CoordinateInfo
{
	protected final String _units;

	protected CoordinateInfo(String units)
	{
		_units = units;
	}
}
