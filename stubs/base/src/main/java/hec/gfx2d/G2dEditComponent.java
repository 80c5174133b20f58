// Stand-in for HEC's hec.gfx2d.G2dEditComponent (not served): a plot area whose glyphs an edit adapter works on.
package hec.gfx2d;

import java.util.Vector;

public interface G2dEditComponent
{
	/** @return the glyphs drawn, in drawing order */
	Vector getGlyphVector();
}
