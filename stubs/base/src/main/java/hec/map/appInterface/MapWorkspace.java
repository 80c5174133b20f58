// Stand-in for HEC's hec.map.appInterface.MapWorkspace (not served): the workspace a map application draws,
// with its extents.
package hec.map.appInterface;

import hec.appInterface.Workspace;
import hec.map.WorldRect;

public interface MapWorkspace extends Workspace
{
	WorldRect getExtents();

	boolean setExtents(WorldRect extents);

	boolean getGrowToExtents();
}
