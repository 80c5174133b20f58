// Stand-in for HEC's hec.map.MouseZoomAdapter (not served): left click zooms in by two about the point, right
// click zooms out.
package hec.map;

import java.awt.event.MouseEvent;

public class MouseZoomAdapter extends MapMouseAdapter
{
	public MouseZoomAdapter(MapPanel mapPanel, MapCanvas canvas)
	{
		super(mapPanel, canvas);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		_mapPanel.zoom(new LocalPt(e.getX(), e.getY()), pressedButton3(e) ? 2.0 : 0.5);
	}
}
