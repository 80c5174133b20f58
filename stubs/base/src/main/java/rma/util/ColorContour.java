// Stand-in for RMA's rma.util.ColorContour (not served): maps a value in [min, max] to a colour; subclasses give
// the ramp through getRGB0 (here blue to red), a light factor shades it.
package rma.util;

import java.awt.Color;

public class ColorContour
{
	private double _minValue;
	private double _maxValue = 1;

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double minValue)
	{
		_minValue = minValue;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		_maxValue = maxValue;
	}

	/** @param lightFactor 0..1, the share of the colour's brightness kept */
	public Color getColor(double value, double lightFactor)
	{
		double v = Math.max(_minValue, Math.min(_maxValue, value));
		double[] rgb = new double[3];
		getRGB0(rgb, v, _minValue, _maxValue);
		double f = Math.max(0, Math.min(1, lightFactor));
		return new Color((int) (rgb[0] * f), (int) (rgb[1] * f), (int) (rgb[2] * f));
	}

	public Color getColor(double value)
	{
		return getColor(value, 1.0);
	}

	protected void getRGB0(double[] rgb, double val, double minValue, double maxValue)
	{
		double t = maxValue > minValue ? (val - minValue) / (maxValue - minValue) : 0;
		rgb[0] = 255 * t;
		rgb[1] = 64;
		rgb[2] = 255 * (1 - t);
	}
}
