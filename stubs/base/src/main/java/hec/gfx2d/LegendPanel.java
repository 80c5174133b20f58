// Stand-in for HEC's hec.gfx2d.LegendPanel (not served): the names of a plot panel's data sets, each in the colour of
// its glyph's first line (glyphs marked NoLegend left out); a glyph naming its curves has each curve listed by its name
// beside the picture the glyph paints for it.
package hec.gfx2d;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.Icon;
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
			if (glyph.getCurveName(0) != null)
			{
				for (int i = 0; i < glyph._lineArray.length; i++)
				{
					if (glyph.getCurveName(i) != null && !glyph.getCurveName(i).isEmpty())
					{
						add(new JLabel(glyph.getCurveName(i), new CurvePicture(glyph, i), JLabel.LEFT));
					}
				}
				continue;
			}
			JLabel label = new JLabel(glyph.getG2dObject().getName());
			label.setForeground(glyph._line.getProperties().getLineColor());
			add(label);
		}
		revalidate();
		repaint();
	}

	/** A curve's legend picture, painted by its glyph. */
	private static class CurvePicture implements Icon
	{
		private static final Dimension SIZE = new Dimension(24, 12);
		private final G2dGlyph _glyph;
		private final int _curve;

		CurvePicture(G2dGlyph glyph, int curve)
		{
			_glyph = glyph;
			_curve = curve;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Graphics pg = g.create(x, y, SIZE.width, SIZE.height);
			_glyph.drawLegendPict(pg, _curve, SIZE);
			pg.dispose();
		}

		@Override
		public int getIconWidth()
		{
			return SIZE.width;
		}

		@Override
		public int getIconHeight()
		{
			return SIZE.height;
		}
	}
}
