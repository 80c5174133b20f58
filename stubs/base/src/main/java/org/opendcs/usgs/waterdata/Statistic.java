// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.Statistic (not served): reading USGS statistic codes. A code
// "3HHMM" (e.g. 30800) is a single observation at the time of day HH:MM.
package org.opendcs.usgs.waterdata;

public final class Statistic
{
	private Statistic()
	{
	}

	public static boolean isObservationAtTime(String statisticId)
	{
		return statisticId != null && statisticId.matches("3([01]\\d|2[0-3])[0-5]\\d");
	}

	/** @return the time of day "HHMM" of an observation-at-time code, or null for any other code */
	public static String observationTime(String statisticId)
	{
		return isObservationAtTime(statisticId) ? statisticId.substring(1) : null;
	}
}
