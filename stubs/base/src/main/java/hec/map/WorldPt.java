// Stand-in for HEC's hec.map.WorldPt (not served): a point in world coordinates (easting, northing).
package hec.map;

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

	public WorldPt(WorldPt pt)
	{
		init(pt.e, pt.n);
	}

	public void init(WorldPt pt)
	{
		init(pt.e, pt.n);
	}

	public void init(double e, double n)
	{
		this.e = e;
		this.n = n;
	}
}
