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

	/** @return the name, the first quoted text of the WKT */
	public String getName()
	{
		int q = _wkt.indexOf('"');
		return q < 0 ? "" : _wkt.substring(q + 1, _wkt.indexOf('"', q + 1));
	}

	/** @return the linear unit's name ("metre", "foot", "US survey foot", "degree"), the last UNIT of the WKT */
	public String getUnit()
	{
		int u = _wkt.lastIndexOf("UNIT[\"");
		if (u < 0)
			return "m";
		String name = _wkt.substring(u + 6, _wkt.indexOf('"', u + 6)).toLowerCase();
		if (name.startsWith("metre") || name.startsWith("meter"))
			return "m";
		if (name.contains("us") && name.contains("foot"))
			return "foot_survey_us";
		if (name.startsWith("foot") || name.startsWith("feet"))
			return "ft";
		return name.startsWith("degree") ? "°" : name;
	}
}
