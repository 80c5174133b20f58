// Stand-in for HEC's hec.geometry.LocalPt (not served): a point in pixels of the component a plot is drawn on.
package hec.geometry;

public class LocalPt
{
	public int x;
	public int y;

	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
