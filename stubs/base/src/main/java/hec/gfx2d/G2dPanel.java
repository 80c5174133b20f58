// Stand-in for HEC's hec.gfx2d.G2dPanel (not served): a plot panel holding data sets; it asks G2dGlyphFactory for their
// glyphs and has its viewport draw them, with a legend of their names below. No axes or toolbar.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class G2dPanel extends JPanel
{
	protected Viewport _viewport = new Viewport(this);
	protected LegendPanel _legendPanel = new LegendPanel(this);

	public G2dPanel()
	{
		super(new BorderLayout());
		add(_viewport, BorderLayout.CENTER);
		add(_legendPanel, BorderLayout.SOUTH);
	}

	/** Plots the data sets (G2dData) given, in place of those plotted before. */
	public void buildComponents(List plotObjects)
	{
		List<G2dGlyph> glyphs = _viewport.getGlyphs();
		for (G2dGlyph glyph : glyphs)
		{
			glyph.getData().deleteObserver(glyph);
		}
		glyphs.clear();
		for (Object data : plotObjects)
		{
			glyphs.add(G2dGlyphFactory.createGlyph(_viewport, (G2dData) data, _viewport.getScale()));
		}
		_legendPanel.refreshLegendItems();
		_viewport.setDirty();
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	public LegendPanel getLegendPanel()
	{
		return _legendPanel;
	}

	/** @param unitSystem the unit system values are shown in: 0 as stored, 1 English, 2 SI */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_viewport.setDisplayUnitSystem(unitSystem);
		_viewport.setDirty();
	}

	/**
	 * Lays the plot out anew (the viewport filling the panel, the legend below when addLegend; this plot has no
	 * toolbar) and plots the data sets given.
	 */
	public void buildComponents(List plotObjects, boolean addToolbar, boolean addLegend)
	{
		removeAll();
		setLayout(new BorderLayout());
		add(_viewport, BorderLayout.CENTER);
		if (addLegend)
		{
			add(_legendPanel, BorderLayout.SOUTH);
		}
		buildComponents(plotObjects);
		revalidate();
	}

	/** Draws the plot again. */
	public void paintGfx()
	{
		_viewport.setDirty();
	}
}
