// Stand-in for HEC's hec.map.MapPosition (not served): where a manager or background glyph sits in the layer order.
package hec.map;

public class MapPosition
{
	public final int position;
	public final String glyphClassName;

	public MapPosition(int position, String glyphClassName)
	{
		this.position = position;
		this.glyphClassName = glyphClassName;
	}
}
