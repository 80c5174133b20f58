// Stand-in for HEC's hec.map.MapObjectInterface (not served): the data of a map layer, read from its file.
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public interface MapObjectInterface
{
	MapIdentifier getMapIdentifier();

	CoordinateReferenceSystem getCoordinateReferenceSystem();

	/** @return the world extents of the data, null before it is read */
	WorldRect getBounds();

	boolean load();

	void unload();
}
