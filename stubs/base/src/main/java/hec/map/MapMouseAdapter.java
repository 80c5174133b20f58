// Stand-in for HEC's hec.map.MapMouseAdapter (not served): the base of the map tools: listens to the panel's canvas
// while it is the panel's adapter.
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MapMouseAdapter extends MouseAdapter
{
	protected MapPanel _mapPanel;
	protected MapCanvas _canvas;

	public MapMouseAdapter(MapPanel mapPanel, MapCanvas canvas)
	{
		_mapPanel = mapPanel;
		_canvas = canvas;
	}

	/** Called when the adapter is set on the panel. */
	public void init()
	{
	}

	/** Called when another adapter replaces this one. */
	public void abort()
	{
	}

	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	protected boolean pressedButton1(MouseEvent e)
	{
		return SwingUtilities.isLeftMouseButton(e);
	}

	protected boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e);
	}
}
