// Stand-in for HEC's hec.map.crs.IdentityTransformImpl (not served): leaves points as they are.
package hec.map.crs;

public class IdentityTransformImpl implements Transform
{
	@Override
	public void transform(double x, double y, double[] out)
	{
		out[0] = x;
		out[1] = y;
	}
}
