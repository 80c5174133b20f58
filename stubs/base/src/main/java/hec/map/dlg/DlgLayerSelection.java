// Stand-in for HEC's hec.map.dlg.DlgLayerSelection (not served): the layer tree entry of a dlg layer (the JLayerSelection
// menus and options).
package hec.map.dlg;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class DlgLayerSelection extends JLayerSelection
{
	public DlgLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph);
	}
}
