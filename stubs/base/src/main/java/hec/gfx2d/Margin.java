// Stand-in for HEC's hec.gfx2d.Margin (not served): the margins of a printed page, in inches.
package hec.gfx2d;

public class Margin
{
	private double _left;
	private double _right;
	private double _top;
	private double _bottom;

	public Margin(double left, double right, double top, double bottom)
	{
		_left = left;
		_right = right;
		_top = top;
		_bottom = bottom;
	}

	public double getLeftMargin()
	{
		return _left;
	}

	public double getRightMargin()
	{
		return _right;
	}

	public double getTopMargin()
	{
		return _top;
	}

	public double getBottomMargin()
	{
		return _bottom;
	}
}
