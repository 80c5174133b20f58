// Stand-in for HEC's hec.map.geotiff.GeoTiffMapGlyphSelection (not served): the layer tree entry of a geotiff layer (the JLayerSelection
// menus and options).
package hec.map.geotiff;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class GeoTiffMapGlyphSelection extends JLayerSelection
{
	public GeoTiffMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
