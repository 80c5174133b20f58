// Stand-in for HEC's hec.map.transform.XYCoordinateInfo (not served, deprecated there): plain x/y coordinates.
package hec.map.transform;

public class XYCoordinateInfo extends CoordinateInfo
{
	public XYCoordinateInfo(String units)
	{
		super(units);
	}
}
