// Stand-in for HEC's axis of a plot scale (not served): maps the world values between its minimum and maximum onto the
// pixels between two positions.
package hec.geometry;

public class Axis
{
	private final double _actMin;
	private final double _actMax;
	private final int _localMin;
	private final int _localMax;

	/**
	 * @param actMin the world value drawn at pixel localMin
	 * @param actMax the world value drawn at pixel localMax
	 */
	public Axis(double actMin, double actMax, int localMin, int localMax)
	{
		_actMin = actMin;
		_actMax = actMax;
		_localMin = localMin;
		_localMax = localMax;
	}

	public double getActMin()
	{
		return _actMin;
	}

	public double getActMax()
	{
		return _actMax;
	}

	/** @return the pixel of a world value */
	public int w2l(double w)
	{
		double range = _actMax == _actMin ? 1 : _actMax - _actMin;
		return (int) Math.round(_localMin + (w - _actMin) / range * (_localMax - _localMin));
	}

	/** @return the world value at a pixel */
	public double l2w(int l)
	{
		double range = _actMax == _actMin ? 1 : _actMax - _actMin;
		return _actMin + (l - _localMin) * range / (_localMax == _localMin ? 1 : _localMax - _localMin);
	}
}
