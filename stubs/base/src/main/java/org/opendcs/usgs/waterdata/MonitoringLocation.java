// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.MonitoringLocation (not served): one row of the
// monitoring-locations collection.
package org.opendcs.usgs.waterdata;

import java.util.Map;

public class MonitoringLocation
{
	public final String monitoringLocationNumber;
	public final String monitoringLocationName;
	public final String x;
	public final String y;
	public final String altitude;
	public final String agencyCode;
	public final String originalHorizontalDatum;
	public final String verticalDatum;
	public final String countyName;
	public final String hydrologicUnitCode;
	public final String drainageArea;

	MonitoringLocation(Map<String, String> row)
	{
		monitoringLocationNumber = row.getOrDefault("monitoring_location_number", "");
		monitoringLocationName = row.getOrDefault("monitoring_location_name", "");
		x = row.getOrDefault("x", "");
		y = row.getOrDefault("y", "");
		altitude = row.getOrDefault("altitude", "");
		agencyCode = row.getOrDefault("agency_code", "");
		originalHorizontalDatum = row.getOrDefault("original_horizontal_datum", "");
		verticalDatum = row.getOrDefault("vertical_datum", "");
		countyName = row.getOrDefault("county_name", "");
		hydrologicUnitCode = row.getOrDefault("hydrologic_unit_code", "");
		drainageArea = row.getOrDefault("drainage_area", "");
	}
}
