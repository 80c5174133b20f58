// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.Parameter (not served): the USGS parameter codes this client
// retrieves when the caller names none.
package org.opendcs.usgs.waterdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Parameter
{
	/** discharge, gage height, water temperature, specific conductance, precipitation, reservoir elevation and storage */
	private static final String[] CODES = {"00060", "00065", "00010", "00095", "00045", "62614", "00054"};

	private Parameter()
	{
	}

	/** @return a new, modifiable list of the known parameter codes */
	public static List<String> all()
	{
		return new ArrayList<>(Arrays.asList(CODES));
	}
}
