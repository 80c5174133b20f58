// Stand-in for HEC's hec.map.LocalPt (not served): a point in the map canvas's pixels.
package hec.map;

public class LocalPt
{
	public int x;
	public int y;

	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		init(x, y);
	}

	public void init(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
