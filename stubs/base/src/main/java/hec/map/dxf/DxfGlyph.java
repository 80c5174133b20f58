// Stand-in for HEC's hec.map.dxf.DxfGlyph (not served): a plain stand-in (no dxf reader here): draws the outline of its
// map's extents.
package hec.map.dxf;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;

import java.awt.Color;
import java.awt.Graphics;

public class DxfGlyph extends MapGlyph
{
	public DxfGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
		LocalRect lr = scl.wr2lr(getBounds());
		g.setColor(Color.GRAY);
		g.drawRect(lr.l, lr.t, lr.r - lr.l, lr.b - lr.t);
	}
}
