// Stand-in for HEC's hec.map.WorldRect (not served): a rectangle in world coordinates by its west, north, east
// and south edges (public fields, bound by JAXB as they are).
package hec.map;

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
}
