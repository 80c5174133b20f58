// Stand-in for HEC's hec.map.MapGlyph (not served): draws a map object on the map panel. The panel hands it a
// Graphics and the MapScale; its shown flag and drawing record are the map identifier's; it is drawn only between
// its minimum and maximum scale.
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public abstract class MapGlyph
{
	protected MapPanel _mapPanel;
	protected MapObjectInterface _map;
	protected MapGlyph _parentGlyph;
	/** false while the glyph's data cannot be drawn */
	protected boolean _paintOk = true;
	private int _minimumScale = Integer.MIN_VALUE;
	private int _maximumScale = Integer.MAX_VALUE;

	protected MapGlyph()
	{
	}

	protected MapGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		_mapPanel = mapPanel;
		_map = map;
		if (map != null && map.getMapIdentifier().getGlyphDataRecord() == null)
			map.getMapIdentifier().setGlyphDataRecord(getDefaultDataRecord());
	}

	public abstract void draw(Graphics g, MapScale scl);

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** @return the map's world extents (the map's own rectangle) */
	public WorldRect getBounds()
	{
		return _map.getBounds();
	}

	public boolean isShown()
	{
		return _map.getMapIdentifier().getMapShown();
	}

	public void setShown(boolean shown)
	{
		_map.getMapIdentifier().setMapShown(shown);
	}

	public GlyphDataRecord getDataRecord()
	{
		return _map.getMapIdentifier().getGlyphDataRecord();
	}

	public void setDataRecord(GlyphDataRecord record)
	{
		_map.getMapIdentifier().setGlyphDataRecord(record);
	}

	public GlyphDataRecord getDefaultDataRecord()
	{
		return new GlyphDataRecord();
	}

	public void setMinimumScale(int scale)
	{
		_minimumScale = scale;
	}

	public void setMaximumScale(int scale)
	{
		_maximumScale = scale;
	}

	/** @return true when the panel's present scale lies between the glyph's minimum and maximum scale */
	public boolean isInScale(MapScale scl)
	{
		double scale = scl.computeMapScale();
		return scale >= _minimumScale && scale <= _maximumScale;
	}

	/** Reads the map's data when asked to. */
	public void fillMap(boolean fillAttrs)
	{
		if (fillAttrs && _map != null)
			_map.load();
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return null;
	}

	public void clearSelection()
	{
	}

	/** @return the object selected at the point, null for none */
	public Object objectSelect(LocalPt pt, int modifiers)
	{
		return null;
	}

	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		return false;
	}

	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		return false;
	}

	public boolean hasChildGlyphs()
	{
		return false;
	}

	public List glyphVector()
	{
		return new ArrayList();
	}

	public void setParentGlyph(MapGlyph parent)
	{
		_parentGlyph = parent;
	}

	protected LocalRect transformRectToLocal(WorldRect wr)
	{
		return _mapPanel.scale().wr2lr(wr);
	}

	/** @return the rectangle in the target system; the same rectangle here (the display is the map's system) */
	protected WorldRect transformRect(WorldRect wr, CoordinateReferenceSystem from, CoordinateReferenceSystem to)
	{
		return new WorldRect(wr.w, wr.n, wr.e, wr.s);
	}
}
