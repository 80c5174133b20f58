// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.SiteTypes (not served): the USGS monitoring-location site
// type codes and their names.
package org.opendcs.usgs.waterdata;

import java.util.ArrayList;
import java.util.List;

public final class SiteTypes
{
	public static final class SiteType
	{
		public final String id;
		public final String name;

		SiteType(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	private static final String[][] TYPES = {
		{"ST", "Stream"}, {"LK", "Lake, Reservoir, Impoundment"}, {"ES", "Estuary"}, {"OC", "Ocean"},
		{"WE", "Wetland"}, {"SP", "Spring"}, {"GW", "Well"}, {"AT", "Atmosphere"}};

	private SiteTypes()
	{
	}

	public static List<SiteType> getSiteTypes()
	{
		List<SiteType> types = new ArrayList<>();
		for (String[] t : TYPES)
		{
			types.add(new SiteType(t[0], t[1]));
		}
		return types;
	}

	/** @return the name of the site type code, or null for an unknown code */
	public static String getName(String id)
	{
		for (String[] t : TYPES)
		{
			if (t[0].equals(id))
			{
				return t[1];
			}
		}
		return null;
	}
}
