// Stand-in for HEC's hec.gfx2d.LegendPanel (not served): the names of a plot panel's data sets, each in the colour of
// its glyph's first line (glyphs marked NoLegend left out).
package hec.gfx2d;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LegendPanel extends JPanel
{
	private final G2dPanel _g2dPanel;

	public LegendPanel(G2dPanel panel)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_g2dPanel = panel;
	}

	/** Lists the data sets of the panel again. */
	public void refreshLegendItems()
	{
		removeAll();
		for (G2dGlyph glyph : _g2dPanel.getViewport().getGlyphs())
		{
			if (glyph instanceof NoLegend || glyph.getG2dObject() == null)
			{
				continue;
			}
			JLabel label = new JLabel(glyph.getG2dObject().getName());
			label.setForeground(glyph._line.getProperties().getLineColor());
			add(label);
		}
		revalidate();
		repaint();
	}
}
