// Stand-in for HEC's hec.geometry.Scale (not served): maps a plot's world rectangle onto a pixel rectangle (y grows
// upward in the world, downward on the screen), and carries the unit system values are shown in.
package hec.geometry;

import hec.heclib.util.HecTime;

import java.awt.Rectangle;

public class Scale
{
	private final WorldRect _world;
	private final Rectangle _local;
	private int _displayUnitSystem;

	public Scale(WorldRect world, Rectangle local)
	{
		_world = world;
		_local = local;
	}

	public Rectangle getLocalRect()
	{
		return _local;
	}

	public LocalPt worldToLocal(WorldPt pt)
	{
		double width = _world.e == _world.w ? 1 : _world.e - _world.w;
		double height = _world.n == _world.s ? 1 : _world.n - _world.s;
		return new LocalPt((int) Math.round(_local.x + (pt.e - _world.w) / width * _local.width),
			(int) Math.round(_local.y + (_world.n - pt.n) / height * _local.height));
	}

	/** @return the pixel x of a world x value */
	public int e2x(double e)
	{
		return getAxis(0).w2l(e);
	}

	/** @return the pixel y of a world y value */
	public int n2y(double n)
	{
		return getAxis(1).w2l(n);
	}

	/** @return the world x value at a pixel x */
	public double x2e(int x)
	{
		return getAxis(0).l2w(x);
	}

	/** @return the world y value at a pixel y */
	public double y2n(int y)
	{
		return getAxis(1).l2w(y);
	}

	/** @param axis 0 the x axis, 1 the y axis */
	public Axis getAxis(int axis)
	{
		if (axis == 0)
		{
			return new Axis(_world.w, _world.e, _local.x, _local.x + _local.width);
		}
		return new Axis(_world.s, _world.n, _local.y + _local.height, _local.y);
	}

	/** @return the unit system values are shown in: 0 as stored, 1 English, 2 SI */
	public int getDisplayUnitSystem()
	{
		return _displayUnitSystem;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	/** Turns a data time into the time shown; the stand-in shows times in the data's own time zone, as stored. */
	public void convertDataTime(HecTime time)
	{
	}
}
