// Stand-in for HEC's hec.map.aishape.AiShapeLayerSelection (not served): the layer tree entry of a aishape layer (the JLayerSelection
// menus and options).
package hec.map.aishape;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class AiShapeLayerSelection extends JLayerSelection
{
	public AiShapeLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
