// Stand-in for HEC's hec.map.LocalRect (not served): a rectangle in canvas pixels by its left, top, right and
// bottom edges.
package hec.map;

public class LocalRect
{
	public int l;
	public int t;
	public int r;
	public int b;

	public LocalRect()
	{
	}

	public LocalRect(int l, int t, int r, int b)
	{
		this.l = l;
		this.t = t;
		this.r = r;
		this.b = b;
	}

	public int width()
	{
		return r - l;
	}

	public int height()
	{
		return b - t;
	}

	public boolean intersects(LocalRect o)
	{
		return l < o.r && o.l < r && t < o.b && o.t < b;
	}
}
