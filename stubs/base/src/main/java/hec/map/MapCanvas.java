// Stand-in for HEC's hec.map.MapCanvas (not served): the component a MapPanel draws its glyphs on; mouse adapters
// listen to it.
package hec.map;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class MapCanvas extends JComponent
{
	private final MapPanel _mapPanel;

	public MapCanvas(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
		setOpaque(true);
		setBackground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		_mapPanel.drawGlyphs(g, getWidth(), getHeight());
	}
}
