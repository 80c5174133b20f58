// Stand-in for HEC's hec.map.MapScale (not served): maps world coordinates to the canvas's pixels and back. It keeps
// the region extents (all the layers), the view (the world rectangle shown, zoomed and panned) and the canvas size;
// the view is fitted into the canvas keeping the aspect ratio (y grows downwards on the canvas).
package hec.map;

public class MapScale
{
	private WorldRect _region;
	private WorldRect _view;
	private boolean _defaultRegion = true;
	private int _width = 1;
	private int _height = 1;

	public void setCanvasSize(int width, int height)
	{
		_width = Math.max(width, 1);
		_height = Math.max(height, 1);
	}

	public void setRegionExtents(WorldRect extents)
	{
		_region = extents == null ? null : new WorldRect(extents.w, extents.n, extents.e, extents.s);
	}

	public WorldRect getRegionExtents()
	{
		return _region;
	}

	/** @param tf true: the next growRegionExtents starts the region afresh */
	public void setDefaultRegionExtents(boolean tf)
	{
		_defaultRegion = tf;
	}

	public void growRegionExtents(WorldRect r)
	{
		if (r == null)
			return;
		if (_defaultRegion || _region == null)
			_region = new WorldRect(r.w, r.n, r.e, r.s);
		else
			_region = new WorldRect(Math.min(_region.w, r.w), Math.max(_region.n, r.n), Math.max(_region.e, r.e),
					Math.min(_region.s, r.s));
		_defaultRegion = false;
	}

	/** @return the world rectangle the canvas shows */
	public WorldRect getWorldRect()
	{
		return lr2wr(getViewRect());
	}

	/** @return the canvas rectangle */
	public LocalRect getViewRect()
	{
		return new LocalRect(0, 0, _width, _height);
	}

	public WorldRect getViewExtents()
	{
		return _view != null ? _view : _region;
	}

	public void setViewExtents(WorldRect view)
	{
		_view = view;
	}

	/** world units per pixel */
	public double getUnitsPerPixel()
	{
		WorldRect v = getViewExtents();
		if (v == null)
			return 1;
		double wx = Math.max(v.e - v.w, 1e-12) / _width;
		double wy = Math.max(v.n - v.s, 1e-12) / _height;
		return Math.max(wx, wy);
	}

	/** the scale denominator of the view (1:n) at 96 pixels an inch, world units taken as metres */
	public double computeMapScale()
	{
		return getUnitsPerPixel() * 96 / 0.0254;
	}

	public LocalPt wp2lp(WorldPt wp)
	{
		WorldRect v = getViewExtents();
		if (v == null)
			return new LocalPt(0, 0);
		double upp = getUnitsPerPixel();
		double cx = (v.w + v.e) / 2;
		double cy = (v.n + v.s) / 2;
		return new LocalPt((int) Math.round(_width / 2.0 + (wp.e - cx) / upp),
				(int) Math.round(_height / 2.0 - (wp.n - cy) / upp));
	}

	public WorldPt lp2wp(LocalPt lp)
	{
		WorldRect v = getViewExtents();
		if (v == null)
			return new WorldPt(lp.x, lp.y);
		double upp = getUnitsPerPixel();
		double cx = (v.w + v.e) / 2;
		double cy = (v.n + v.s) / 2;
		return new WorldPt(cx + (lp.x - _width / 2.0) * upp, cy - (lp.y - _height / 2.0) * upp);
	}

	public LocalRect wr2lr(WorldRect wr)
	{
		LocalPt nw = wp2lp(new WorldPt(wr.w, wr.n));
		LocalPt se = wp2lp(new WorldPt(wr.e, wr.s));
		return new LocalRect(nw.x, nw.y, se.x, se.y);
	}

	public WorldRect lr2wr(LocalRect lr)
	{
		WorldPt nw = lp2wp(new LocalPt(lr.l, lr.t));
		WorldPt se = lp2wp(new LocalPt(lr.r, lr.b));
		return new WorldRect(nw.e, nw.n, se.e, se.n);
	}
}
