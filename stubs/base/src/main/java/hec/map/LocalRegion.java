// Stand-in for HEC's hec.map.LocalRegion (not served): a polygon of canvas points.
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class LocalRegion
{
	private final List<LocalPt> _pts = new ArrayList<>();

	public void insertPt(LocalPt pt)
	{
		_pts.add(pt);
	}

	public List<LocalPt> getPoints()
	{
		return _pts;
	}
}
