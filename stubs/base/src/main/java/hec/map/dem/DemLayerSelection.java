// Stand-in for HEC's hec.map.dem.DemLayerSelection (not served): the layer tree entry of a dem layer (the JLayerSelection
// menus and options).
package hec.map.dem;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class DemLayerSelection extends JLayerSelection
{
	public DemLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
