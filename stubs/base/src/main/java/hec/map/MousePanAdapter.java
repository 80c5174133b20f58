// Stand-in for HEC's hec.map.MousePanAdapter (not served): drags the map's view with the mouse.
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class MousePanAdapter extends MapMouseAdapter
{
	private LocalPt _start;

	public MousePanAdapter(MapPanel mapPanel, MapCanvas canvas)
	{
		super(mapPanel, canvas);
	}

	public static ButtonGifStrings buildDefaultButtonGifStrings()
	{
		ButtonGifStrings bgs = new ButtonGifStrings();
		bgs.up = "Images/PanUp.gif";
		bgs.down = "Images/PanDown.gif";
		bgs.over = bgs.up;
		bgs.on = bgs.down;
		bgs.adapter = MousePanAdapter.class.getName();
		bgs.toolTipText = "Pan Tool";
		bgs.borderPainted = true;
		return bgs;
	}

	@Override
	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		_start = new LocalPt(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (_start == null)
			return;
		_mapPanel.pan(_start, new LocalPt(e.getX(), e.getY()));
		_start = null;
	}
}
