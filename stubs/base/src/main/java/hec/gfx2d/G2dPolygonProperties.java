// Stand-in for HEC's hec.gfx2d.G2dPolygonProperties (not served): how a polygon is drawn: whether its background is
// filled, in which colour and fill pattern.
package hec.gfx2d;

import java.awt.Color;

public class G2dPolygonProperties
{
	public boolean drawBackground = true;
	public Color backgroundColor = Color.lightGray;
	/** 0 none, 1 solid, other values a hatch every so many pixels */
	public int backgroundFill = 1;

	public void setBackgroundColor(Color color)
	{
		backgroundColor = color;
	}

	public void setBackgroundFill(int fill)
	{
		backgroundFill = fill;
		drawBackground = fill != 0;
	}
}
