// Stand-in for HEC's hec.heclib.dss.HecTimeSeriesBase (not served): the base of the time-series access class, with
// the DSS E part (interval) rules.
package hec.heclib.dss;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTimeSeriesBase extends HecDataManager
{
	private static final Pattern E_PART = Pattern.compile("(\\d+)(MIN|MINUTE|HOUR|DAY|WEEK|MON|MONTH|YEAR)");

	/** @return the regular E parts, shortest first, then the irregular block lengths */
	public static java.util.Vector<String> getListOfEParts()
	{
		return new java.util.Vector<>(java.util.Arrays.asList("1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN", "10MIN",
				"12MIN", "15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR", "8HOUR", "12HOUR",
				"1DAY", "1WEEK", "TRI-MONTH", "SEMI-MONTH", "1MON", "1YEAR", "IR-DAY", "IR-MONTH", "IR-YEAR",
				"IR-DECADE", "IR-CENTURY"));
	}

	/**
	 * @param ePart "15MIN", "1HOUR", "1DAY", "1WEEK", "1MON", "1YEAR", "SEMI-MONTH", "TRI-MONTH", or "IR-..."
	 * @return the interval in minutes (a month 43200, a year 525600), 0 for an irregular series, -1 when the E part
	 *         is no interval
	 */
	public static int getIntervalFromEPart(String ePart)
	{
		String e = ePart == null ? "" : ePart.trim().toUpperCase(Locale.ROOT);
		if (e.startsWith("IR-"))
		{
			return 0;
		}
		if (e.equals("SEMI-MONTH"))
		{
			return 21600;
		}
		if (e.equals("TRI-MONTH"))
		{
			return 14400;
		}
		Matcher m = E_PART.matcher(e);
		if (!m.matches())
		{
			return -1;
		}
		int count = Integer.parseInt(m.group(1));
		switch (m.group(2))
		{
			case "HOUR":
				return count * 60;
			case "DAY":
				return count * 1440;
			case "WEEK":
				return count * 10080;
			case "MON":
			case "MONTH":
				return count * 43200;
			case "YEAR":
				return count * 525600;
			default:
				return count;
		}
	}
}
