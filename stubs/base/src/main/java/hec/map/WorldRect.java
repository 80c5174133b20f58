// Stand-in for HEC's hec.map.WorldRect (not served): a rectangle in world coordinates by its west, north, east
// and south edges (public fields, bound by JAXB as they are).
package hec.map;

import java.awt.geom.Rectangle2D;

public class WorldRect
{
	public double w;
	public double n;
	public double e;
	public double s;

	public WorldRect()
	{
	}

	public WorldRect(double w, double n, double e, double s)
	{
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}

	public Rectangle2D getRectangle2D()
	{
		return new Rectangle2D.Double(w, s, e - w, n - s);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof WorldRect && ((WorldRect) o).w == w && ((WorldRect) o).n == n && ((WorldRect) o).e == e
				&& ((WorldRect) o).s == s;
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hash(w, n, e, s);
	}
}
