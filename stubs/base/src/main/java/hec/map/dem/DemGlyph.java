// Stand-in for HEC's hec.map.dem.DemGlyph (not served): a plain stand-in (no dem reader here): draws the outline of its
// map's extents.
package hec.map.dem;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;

import java.awt.Color;
import java.awt.Graphics;

public class DemGlyph extends MapGlyph
{
	public DemGlyph(MapPanel mapPanel, MapObjectInterface map)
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
