// Stand-in for RMA's rma.lang.RmaMath (not served): linear interpolation.
package rma.lang;

public final class RmaMath
{
	private RmaMath()
	{
	}

	/** @return the y at x on the line through (x0, y0) and (x1, y1) */
	public static double linearInterpolate(double x0, double y0, double x1, double y1, double x)
	{
		return x1 == x0 ? y0 : y0 + (y1 - y0) * (x - x0) / (x1 - x0);
	}
}
