// Stand-in for HEC's hec.map.osm.OsmMapGlyphSelection (not served): the layer tree entry of a osm layer (the JLayerSelection
// menus and options).
package hec.map.osm;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class OsmMapGlyphSelection extends JLayerSelection
{
	public OsmMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
