// Stand-in for HEC's hec.map.osm.OsmMapGlyph (not served): would draw map tiles; draws nothing here (no tile
// server).
package hec.map.osm;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.crs.CRSException;

import java.awt.Graphics;

public class OsmMapGlyph extends MapGlyph
{
	public OsmMapGlyph(MapPanel mapPanel, OsmMapObject map) throws CRSException
	{
		super(mapPanel, map);
	}

	@Override
	public void draw(Graphics g, MapScale scl)
	{
	}
}
