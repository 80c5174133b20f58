// Stand-in for HEC's hec.map.WorldRegion (not served): a polygon of world points.
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class WorldRegion
{
	private final List<WorldPt> _pts = new ArrayList<>();

	public void insertPt(WorldPt pt)
	{
		_pts.add(pt);
	}
}
