// Stand-in for HEC's hec.gfx2d.Viewport (not served): the area of a plot panel its glyphs draw in; each paint makes a
// scale from the bounds of the glyphs' data sets onto the area, hands it to every glyph and calls its drawing; the
// tooltip is the first glyph's that has one. No axes or grid.
package hec.gfx2d;

import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Viewport extends JPanel
{
	private static final int MARGIN = 10;

	private final G2dPanel _g2dPanel;
	private final List<G2dGlyph> _glyphs = new ArrayList<>();
	private int _displayUnitSystem;

	public Viewport(G2dPanel panel)
	{
		_g2dPanel = panel;
		setBackground(Color.white);
		setToolTipText("");
	}

	public G2dPanel getG2dPanel()
	{
		return _g2dPanel;
	}

	public List<G2dGlyph> getGlyphs()
	{
		return _glyphs;
	}

	void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	/** Marks the drawing out of date: it is drawn again. */
	public void setDirty()
	{
		repaint();
	}

	/** @return a scale from the union of the glyphs' data bounds (null: none has bounds) onto the area inside a margin */
	public Scale getScale()
	{
		WorldRect world = null;
		for (G2dGlyph glyph : _glyphs)
		{
			WorldRect b = glyph.getData() == null ? null : glyph.getData().getBounds();
			if (b == null)
			{
				continue;
			}
			world = world == null ? new WorldRect(b.w, b.n, b.e, b.s)
				: new WorldRect(Math.min(world.w, b.w), Math.max(world.n, b.n), Math.max(world.e, b.e), Math.min(world.s, b.s));
		}
		if (world == null)
		{
			return null;
		}
		Scale scale = new Scale(world, new Rectangle(MARGIN, MARGIN, Math.max(1, getWidth() - 2 * MARGIN),
			Math.max(1, getHeight() - 2 * MARGIN)));
		scale.setDisplayUnitSystem(_displayUnitSystem);
		return scale;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Scale scale = getScale();
		if (scale == null)
		{
			return;
		}
		Rectangle r = scale.getLocalRect();
		g.setColor(Color.lightGray);
		g.drawRect(r.x, r.y, r.width, r.height);
		for (G2dGlyph glyph : _glyphs)
		{
			glyph.setScale(scale);
			glyph.draw(g);
		}
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		for (G2dGlyph glyph : _glyphs)
		{
			String text = glyph.getToolTipText(e);
			if (text != null)
			{
				return text;
			}
		}
		return null;
	}
}
