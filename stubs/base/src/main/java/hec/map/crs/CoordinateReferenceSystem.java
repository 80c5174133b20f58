// Stand-in for HEC's hec.map.crs.CoordinateReferenceSystem (not served): a coordinate reference system known by
// its WKT text, which it gives back unchanged.
package hec.map.crs;

public class CoordinateReferenceSystem
{
	private final String _wkt;

	CoordinateReferenceSystem(String wkt)
	{
		_wkt = wkt;
	}

	public String toWKT()
	{
		return _wkt;
	}
}
