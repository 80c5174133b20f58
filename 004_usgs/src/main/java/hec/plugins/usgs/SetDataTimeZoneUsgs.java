/*
 * Static helpers that move a time series out of a local standard time zone. Both entry points
 * first replace an id whose second and third letters are "ST", such as CST, with a fixed
 * GMT-offset id, then let TimeSeriesContainer.convertTimeZone shift the times. changeLstToGMT
 * targets UTC. changeLstToDST targets a matching daylight-saving zone, drops times that fold back
 * at the change, and marks the series pseudo-regular. Both modify the container they receive.
 */
package hec.plugins.usgs;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.TimeZone;

final class SetDataTimeZoneUsgs
{
	private SetDataTimeZoneUsgs()
	{
		throw new AssertionError("utility class");
	}
   static TimeSeriesContainer changeLstToGMT(TimeSeriesContainer tsc)
	{
      TimeZone gmt = TimeZone.getTimeZone("UTC");
      // The id must be non-null and at least three characters long after trimming, or substring
      // throws.
      String tzId = tsc.timeZoneID.trim();

		if (tzId.substring(1, 3).equalsIgnoreCase("ST"))    // check for standard time
		{
         String tzIdGmt = getGmtTimeZoneID(tzId);
			if (tzIdGmt != null)
			{
				if (tzIdGmt.startsWith("GMT") )
				{
					tsc.timeZoneID = tzIdGmt; //set the original time zones Id to have GMT offset
				}
			}
		}
		tsc.convertTimeZone(gmt);
		return tsc;// set return time series to have the new changed values
	}

   /**
    * Returns null for a null container, an empty id, or a standard id with no matching daylight
    * zone. Otherwise it returns the converted container.
    */
   static TimeSeriesContainer changeLstToDST(TimeSeriesContainer tsc)
   {

		if (tsc == null)
		{
			return null;
		}

		if ((tsc.timeZoneID == null) || (tsc.timeZoneID.isEmpty()))
		{
			return null;
		}

      TimeZone tzDaylight = null;
      String tzId = tsc.timeZoneID.trim();

		{
				// replace ST (standard time) with DT
         TimeZone tzDst = null;
			if (tzId.length() == 3)
			{
				if (tzId.substring(1, 3).equalsIgnoreCase("ST"))
				{
               String tzIdLst = tzId;
					// For "CST" this gives "CDT", and the search below could then find a combined
					// id such as "CST6CDT".
					String tzIdDst = tzId.substring(0, 1) + "DT";
               String tzId_local_and_daylight = getDstTimeZoneID(tzIdLst, tzIdDst);
					tzDst = tzId_local_and_daylight.isEmpty() ? null : TimeZone.getTimeZone(tzId_local_and_daylight);
				}
			}
			tzDaylight = (tzDst != null) ? tzDst : null;
		}

		if (tzId.substring(1, 3).equalsIgnoreCase("ST"))    // check for standard time
		{
         String tzIdGmt = getGmtTimeZoneID(tzId);
			if (tzIdGmt != null)
			{
				if (tzIdGmt.startsWith("GMT"))
				{
					tsc.timeZoneID = tzIdGmt; //set the original time zones Id to have GMT offset
				}
			}
		}

		if (tzDaylight != null)
		{
			tsc.convertTimeZone(tzDaylight);
			removeDuplicates( tsc );
			return convertToPseudo( tsc );
		}

		return null;

   }

	private static void removeDuplicates( TimeSeriesContainer tsc )
	{
      int[] times = tsc.times;
		double[] values = tsc.values;
		int numberNormalTimesIntervals = 0;
      new HecTime(11);
      boolean duplicateTimes = false;

		// Check for duplicate times due to day light savings changes
		for( int i=1; i<times.length ; i++)
		{
			// Any step that is zero or negative means the conversion repeated or reversed a time.
			numberNormalTimesIntervals = times[i] - times[i-1];
			if ( numberNormalTimesIntervals < 1 )
			{
				duplicateTimes = true;
				break;
			}
		}
		if ( duplicateTimes)
		{
         int[] tmpTimes = new int[times.length];
			double[] tmpVals = new double[times.length];
			int icnt = 0;
			tmpTimes[0] = times[0];
			tmpVals[0] = values[0];
			for( int i=1; i < times.length ; i++)
			{
				// Keeps only times strictly later than the last one kept, so [10, 20, 15, 30]
				// becomes [10, 20, 30].
				if ( times[i] > tmpTimes[icnt] )
				{
					icnt++;
					tmpTimes[icnt] = times[i];
					tmpVals[icnt] = values[i];
				}
			}
			// icnt is the index of the last kept value
			times = new int[icnt + 1];
			values = new double[icnt + 1];
			System.arraycopy(tmpTimes, 0, times, 0, icnt + 1);
			System.arraycopy(tmpVals, 0, values, 0, icnt + 1);
		}
		tsc.times = times;
		tsc.values = values;
		tsc.numberValues = times.length;
		// Requires at least one value, since times[0] is read even when nothing was removed.
		tsc.startTime = times[0];
		tsc.endTime = tsc.times[times.length-1];
	}


	private static String getDstTimeZoneID( String lstID, String dstPart )
	{
      String tzid = "";
      TimeZone timeZoneStd = TimeZone.getTimeZone(lstID);
		// Only ids that share the standard zone's raw offset are searched; an empty string is
		// returned when none contains both parts.
		String[] tzIds = TimeZone.getAvailableIDs(timeZoneStd.getRawOffset());

		for (String tzid1 : tzIds)
		{
			if ( tzid1.contains(lstID) && tzid1.contains(dstPart) )
			{
				tzid = tzid1;
				break;
			}
		}
		return tzid;
	}



	static String getGmtTimeZoneID(String lstID)
	{
      TimeZone timeZoneStd = UsgsTimeZoneCodes.getTimeZone(lstID);

      // Integer division truncates toward zero: -21600000 ms gives -6, and -12600000 ms gives -3.
      int hoursOffset = timeZoneStd.getRawOffset() / 3600000;

      String tzTmp = "GMT" + (hoursOffset > 0 ? "+" : "") + Integer.toString(hoursOffset).trim();

      // TimeZone normalizes a custom id, so "GMT-6" comes back as "GMT-06:00".
      String finalId = TimeZone.getTimeZone(tzTmp).getID();
		return finalId;
	}

	private static TimeSeriesContainer convertToPseudo( TimeSeriesContainer tsc )
	{
		if ( tsc.interval >= 1
				&& !tsc.getFullName().startsWith("~"))
		{
         DSSPathname path = new DSSPathname(tsc.fullName);
       // For example, an E part of "1HOUR" becomes "~1HOUR", and interval -1 marks the series as
       // pseudo-regular.
       path.setEPart("~"+path.ePart());
			tsc.fullName = path.pathname();
			tsc.interval = -1; // Pseudo regular interval
		}
		return tsc;
	}
}
