// Stand-in for HEC's hec.gfx2d.G2dEditGlyph (not served): a glyph whose points the user edits with the mouse, through
// the edit adapter of the plot's selected tool.
package hec.gfx2d;

import hec.geometry.Scale;

public abstract class G2dEditGlyph extends G2dGlyph
{
	public G2dEditGlyph(Viewport view, G2dObject data, Scale scl)
	{
		super(view, data, scl);
	}
}
