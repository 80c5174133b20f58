// Stand-in for HEC's hec.gfx2d.Viewport (not served): the area of a plot panel its glyphs draw in; each paint makes a
// scale from the bounds of the glyphs' data sets onto the area inside the axes, draws the axes' tics (dates and times
// when the first object's x values are minutes) and hands the scale to every glyph and calls its drawing; the
// tooltip is the first glyph's that has one; selections of objects are passed to the panel's listeners. No axes or
// grid lines.
package hec.gfx2d;

import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class Viewport extends JPanel implements G2dEditComponent
{
	private static final int MARGIN = 10;
	/** room for the y tic labels */
	private static final int LEFT = 70;
	/** part of the y range left free above and below the data */
	private static final double PAD = 0.05;
	/** room for the x tic labels */
	private static final int BOTTOM = 25;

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

	@Override
	public Vector getGlyphVector()
	{
		return new Vector(_glyphs);
	}

	/** Tells the panel's object selection listeners. */
	public void fireObjectSelectionChanged(ObjectSelectionEvent e)
	{
		if (_g2dPanel != null)
		{
			_g2dPanel.fireObjectSelectionChanged(e);
		}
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

	/**
	 * @return a scale from the union of the glyphs' data bounds (null: none has bounds), its y range a little wider, onto
	 *         the area inside the axes
	 */
	public Scale getScale()
	{
		WorldRect world = null;
		for (G2dGlyph glyph : _glyphs)
		{
			WorldRect b = glyph.getBounds();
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
		double pad = (world.n - world.s) * PAD;
		world = new WorldRect(world.w, world.n + pad, world.e, world.s - pad);
		Scale scale = new Scale(world, new Rectangle(LEFT, MARGIN, Math.max(1, getWidth() - LEFT - 2 * MARGIN),
			Math.max(1, getHeight() - BOTTOM - MARGIN)));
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
		if (_g2dPanel != null)
		{
			String xName = _glyphs.isEmpty() || _glyphs.get(0).getG2dObject() == null ? null
				: _glyphs.get(0).getG2dObject().getXAxisName();
			_g2dPanel.getAxisTics().draw(g, scale, xName != null
				&& (xName.equalsIgnoreCase("minutes") || xName.equalsIgnoreCase("min") || xName.startsWith("Date")));
		}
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
