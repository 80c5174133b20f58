// Stand-in for HEC's drawing properties of a plot glyph (not served): the properties of its curve lines, the first one
// a default line, and of its polygon.
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

public class G2dGlyphDrawProp
{
	public List lineProperties = new ArrayList();
	public G2dPolygonProperties polygonProperties = new G2dPolygonProperties();

	public G2dGlyphDrawProp()
	{
		lineProperties.add(new G2dLineProperties());
	}
}
