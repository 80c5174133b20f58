// Stand-in for HEC's hec.map.DisplayCoordinateReferenceSystem (not served): holds the coordinate reference system
// the maps are displayed in (set by the application).
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public final class DisplayCoordinateReferenceSystem
{
	private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();
	private CoordinateReferenceSystem _crs;

	private DisplayCoordinateReferenceSystem()
	{
	}

	public static DisplayCoordinateReferenceSystem getDefault()
	{
		return DEFAULT;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}

	public CoordinateReferenceSystem getCoordinateRefereceSystem()
	{
		return _crs;
	}
}
