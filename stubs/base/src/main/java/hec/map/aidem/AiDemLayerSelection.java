// Stand-in for HEC's hec.map.aidem.AiDemLayerSelection (not served): the layer tree entry of a aidem layer (the JLayerSelection
// menus and options).
package hec.map.aidem;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class AiDemLayerSelection extends JLayerSelection
{
	public AiDemLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
