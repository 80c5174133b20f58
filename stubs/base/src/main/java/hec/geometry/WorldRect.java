// Stand-in for HEC's hec.geometry.WorldRect (not served): a rectangle of a plot's data (world) coordinates by its west,
// north, east and south edges.
package hec.geometry;

public class WorldRect
{
	public double w;
	public double n;
	public double e;
	public double s;

	public WorldRect(double w, double n, double e, double s)
	{
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}
}
