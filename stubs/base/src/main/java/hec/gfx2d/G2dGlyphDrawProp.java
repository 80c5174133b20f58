// Stand-in for HEC's drawing properties of a plot glyph (not served): the properties of its curve lines, the first one
// a default line.
package hec.gfx2d;

import java.util.Vector;

public class G2dGlyphDrawProp
{
	public Vector lineProperties = new Vector();

	public G2dGlyphDrawProp()
	{
		lineProperties.add(new G2dLineProperties());
	}
}
