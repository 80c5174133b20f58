// Stand-in for HEC's hec.gfx2d.G2dObject (not served): an object a plot panel can draw: its name, bounds, axis names,
// y parameter, unit system, time zone and number of curves.
package hec.gfx2d;

import hec.geometry.WorldRect;

import java.time.ZoneId;
import java.util.Optional;

public interface G2dObject
{
	String getName();

	/** @return the data's bounding box, null when it has none */
	WorldRect getBounds();

	String getXAxisName();

	String getYAxisName();

	/** @return the y values' parameter (hec.data.Parameter id), -1 when unknown */
	int getYParameterId();

	/** @return 0 unknown, 1 English, 2 SI */
	int getUnitSystem();

	/** @return the time zone offset from GMT in hours */
	int getGmtOffset();

	Optional<ZoneId> getDataZoneId();

	/** @return the number of curves (lines) the object's glyph draws */
	default int getCurveCount()
	{
		return 1;
	}
}
