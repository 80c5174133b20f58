// Stand-in for HEC's hec.map.crs.CRS (not served): parses a WKT text (KEYWORD["name", ...] with balanced
// brackets and quotes) into a CoordinateReferenceSystem that keeps the text.
package hec.map.crs;

public class CRS
{
	private static final CRS DEFAULT = new CRS();

	public static CRS getDefault()
	{
		return DEFAULT;
	}

	public CoordinateReferenceSystem parseWkt(String wkt)
	{
		String text = wkt.trim();
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && (c == '[' || c == '('))
				depth++;
			else if (!quoted && (c == ']' || c == ')') && --depth < 0)
				break;
		}
		if (!text.matches("(?s)[A-Z_]+\\s*[\\[(].*[\\])]") || depth != 0 || quoted)
			throw new IllegalArgumentException("Not a WKT coordinate reference system: " + wkt);
		return new CoordinateReferenceSystem(text);
	}
}
