// Stand-in for HEC's hec.map.MapPanel (not served): a plain map host. It keeps the glyph lists (index 0 drawn
// first, the last on top), the MapScale (region extents and the zoomed view), a tool bar, the canvas the glyphs draw
// on with the Graphics and scale it hands them, a glass pane over the canvas, and the mouse adapter (a tool) set
// by class name.
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MapPanel extends JPanel
{
	protected List _glyphList = new ArrayList();
	protected List _backgroundGlyphList = new ArrayList();
	protected List _managerGlyphList = new ArrayList();
	protected List<MapPosition> _managerOrder = new ArrayList<>();
	protected MapScale _scale = new MapScale();
	protected WorldRect _maxExtents;
	protected MapCanvas _canvas;
	protected MapToolPanel _tools;
	private JComponent _glassPane;
	private final JPanel _layers = new JPanel(null)
	{
		@Override
		public boolean isOptimizedDrawingEnabled()
		{
			return false;
		}

		@Override
		public void doLayout()
		{
			for (Component c : getComponents())
				c.setBounds(0, 0, getWidth(), getHeight());
		}
	};
	private MapMouseAdapter _mouseAdapter;
	private final List<MapGlyphListener> _glyphListeners = new ArrayList<>();

	public MapPanel()
	{
		init(true);
	}

	protected void init(boolean buildControls)
	{
		setLayout(new BorderLayout());
		_canvas = new MapCanvas(this);
		_layers.add(_canvas);
		add(_layers, BorderLayout.CENTER);
		if (buildControls)
		{
			_tools = createDefaultMapTools();
			add(_tools, BorderLayout.NORTH);
		}
	}

	public MapToolPanel createDefaultMapTools()
	{
		MapToolPanel tools = new MapToolPanel(this);
		tools.addToolButton(new javax.swing.JToggleButton(), MousePanAdapter.buildDefaultButtonGifStrings());
		return tools;
	}

	public void setGlassPane(JComponent glassPane)
	{
		if (_glassPane != null)
			_layers.remove(_glassPane);
		_glassPane = glassPane;
		_layers.add(glassPane, 0);
		_layers.revalidate();
	}

	public JComponent getGlassPane()
	{
		return _glassPane;
	}

	/** Makes the tool of that class (constructor (MapPanel, MapCanvas)) the canvas's mouse listener. */
	public void setMouseAdapter(String className)
	{
		try
		{
			MapMouseAdapter adapter = (MapMouseAdapter) Class.forName(className, true, getClass().getClassLoader())
					.getConstructor(MapPanel.class, MapCanvas.class).newInstance(this, _canvas);
			if (_mouseAdapter != null)
			{
				_mouseAdapter.abort();
				_canvas.removeMouseListener(_mouseAdapter);
				_canvas.removeMouseMotionListener(_mouseAdapter);
				_canvas.removeMouseWheelListener(_mouseAdapter);
			}
			_mouseAdapter = adapter;
			_canvas.addMouseListener(adapter);
			_canvas.addMouseMotionListener(adapter);
			_canvas.addMouseWheelListener(adapter);
			adapter.init();
			_canvas.setCursor(adapter.getCursor());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("No map tool " + className, e);
		}
	}

	public MapScale scale()
	{
		return _scale;
	}

	/** @return the scale the glyph is drawn with (the panel's) */
	public MapScale scale(MapGlyph glyph)
	{
		return _scale;
	}

	/** @return the coordinate reference system the maps are displayed in */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
	}

	/** @return the scale, which holds the view */
	public MapScale viewport()
	{
		return _scale;
	}

	public boolean hasMap(MapObjectInterface map)
	{
		for (Object g : _glyphList)
			if (((MapGlyph) g).getMap() == map)
				return true;
		return false;
	}

	/**
	 * Adds a map: the glyph registered for it reads its data and joins the glyph list.
	 *
	 * @param repaint recompute the extents and repaint after adding
	 * @param atBottom true to draw it under the others, false on top
	 * @return false when no glyph draws that map or it is shown already
	 */
	public boolean addMap(MapObject map, boolean repaint, boolean atBottom)
	{
		if (map == null || hasMap(map))
			return false;
		MapGlyph glyph = MapGlyphFactory.buildGlyph(this, map);
		if (glyph == null)
			return false;
		glyph.fillMap(true);
		if (atBottom)
			_glyphList.add(0, glyph);
		else
			_glyphList.add(glyph);
		if (repaint)
		{
			updateExtentsNoZoomChange();
			paintMap();
		}
		fireMapGlyphsChanged();
		return true;
	}

	public boolean removeMap(MapIdentifier id)
	{
		boolean removed = _glyphList.removeIf(g -> ((MapGlyph) g).getMap().getMapIdentifier() == id);
		if (removed)
		{
			paintMap();
			fireMapGlyphsChanged();
		}
		return removed;
	}

	public void removeAllMaps()
	{
		_glyphList.clear();
		paintMap();
		fireMapGlyphsChanged();
	}

	public List glyphList()
	{
		return _glyphList;
	}

	public List managerGlyphList()
	{
		return _managerGlyphList;
	}

	/** @return background, map and manager glyphs, in drawing order */
	public List cloneCombinedGlyphList()
	{
		List list = new ArrayList(_backgroundGlyphList);
		list.addAll(_glyphList);
		list.addAll(_managerGlyphList);
		return list;
	}

	public <T> List<T> findGlyphsOfClass(String className)
	{
		List<T> found = new ArrayList<>();
		for (Object g : cloneCombinedGlyphList())
			if (g.getClass().getName().equals(className))
				found.add((T) g);
		return found;
	}

	public void setGlyphList(List list)
	{
		_glyphList = new ArrayList(list);
	}

	public void setManagerGlyphList(List list)
	{
		_managerGlyphList = new ArrayList(list);
	}

	public void setBackgroundGlyphList(List list)
	{
		_backgroundGlyphList = new ArrayList(list);
	}

	public void setManagerOrder(List<MapPosition> order)
	{
		_managerOrder = new ArrayList<>(order);
	}

	public void addMapGlyphListener(MapGlyphListener l)
	{
		_glyphListeners.add(l);
	}

	public void removeMapGlyphListener(MapGlyphListener l)
	{
		_glyphListeners.remove(l);
	}

	protected void fireMapGlyphsChanged()
	{
		for (MapGlyphListener l : new ArrayList<>(_glyphListeners))
			l.mapGlyphsChanged();
	}

	/** Sets the region extents to those of the glyphs, keeping the view. */
	public void updateExtentsNoZoomChange()
	{
		_scale.setDefaultRegionExtents(true);
		for (Object g : cloneCombinedGlyphList())
			_scale.growRegionExtents(((MapGlyph) g).getBounds());
		_maxExtents = _scale.getRegionExtents();
	}

	/** Zooms about a canvas point by a factor of the view's size (0.5 zooms in by two). */
	public void zoom(LocalPt about, double factor)
	{
		WorldRect v = _scale.getViewExtents();
		if (v == null)
			return;
		WorldPt c = _scale.lp2wp(about);
		double hw = (v.e - v.w) * factor / 2;
		double hh = (v.n - v.s) * factor / 2;
		_scale.setViewExtents(new WorldRect(c.e - hw, c.n + hh, c.e + hw, c.n - hh));
		paintMap();
	}

	/** Moves the view so the world point under from comes under to. */
	public void pan(LocalPt from, LocalPt to)
	{
		WorldRect v = _scale.getViewExtents();
		if (v == null)
			return;
		WorldPt a = _scale.lp2wp(from);
		WorldPt b = _scale.lp2wp(to);
		double de = a.e - b.e;
		double dn = a.n - b.n;
		_scale.setViewExtents(new WorldRect(v.w + de, v.n + dn, v.e + de, v.s + dn));
		paintMap();
	}

	public void paintMap()
	{
		_canvas.repaint();
		if (_glassPane != null)
			_glassPane.repaint();
	}

	/** Hands each shown glyph in scale the Graphics and the scale. */
	void drawGlyphs(Graphics g, int width, int height)
	{
		_scale.setCanvasSize(width, height);
		if (_scale.getRegionExtents() == null)
			updateExtentsNoZoomChange();
		for (Object o : cloneCombinedGlyphList())
		{
			MapGlyph glyph = (MapGlyph) o;
			if (glyph.isShown() && glyph.getBounds() != null && glyph.isInScale(_scale))
			{
				Graphics gg = g.create();
				try
				{
					glyph.draw(gg, _scale);
				}
				finally
				{
					gg.dispose();
				}
			}
		}
	}
}
