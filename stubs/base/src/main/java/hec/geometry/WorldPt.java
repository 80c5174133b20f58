// Stand-in for HEC's hec.geometry.WorldPt (not served): a point in a plot's data (world) coordinates, e the x and n the
// y value.
package hec.geometry;

public class WorldPt
{
	public double e;
	public double n;

	public WorldPt()
	{
	}

	public WorldPt(double e, double n)
	{
		init(e, n);
	}

	public void init(double e, double n)
	{
		this.e = e;
		this.n = n;
	}
}
