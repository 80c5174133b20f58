// Stand-in for RMA's rma.util.WaterDepthColorContour (not served): light blue for low values to dark blue for high.
package rma.util;

public class WaterDepthColorContour extends ColorContour
{
	@Override
	protected void getRGB0(double[] rgb, double val, double minValue, double maxValue)
	{
		double t = maxValue > minValue ? (val - minValue) / (maxValue - minValue) : 0;
		rgb[0] = 190 * (1 - t);
		rgb[1] = 230 - 180 * t;
		rgb[2] = 255 - 100 * t;
	}
}
