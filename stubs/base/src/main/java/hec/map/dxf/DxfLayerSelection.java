// Stand-in for HEC's hec.map.dxf.DxfLayerSelection (not served): the layer tree entry of a dxf layer (the JLayerSelection
// menus and options).
package hec.map.dxf;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class DxfLayerSelection extends JLayerSelection
{
	public DxfLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
