// Stand-in for HEC's hec.map.ElevationGlyph (not served): a glyph drawing a grid of values.
package hec.map;

public interface ElevationGlyph
{
	MapObjectInterface getMap();

	double getMaximumElevation();

	double getMinimumElevation();

	/** @return the grid value under the canvas point (x, y), the no-data value off the grid */
	float getElevationAt(int x, int y);
}
