// Stand-in for HEC's hec.map.crs.Transform (not served): transforms a point between coordinate systems.
package hec.map.crs;

public interface Transform
{
	/** Puts the transformed (x, y) into out[0], out[1]. */
	void transform(double x, double y, double[] out) throws CRSException;
}
