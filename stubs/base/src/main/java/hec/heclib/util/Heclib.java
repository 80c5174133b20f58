// Stand-in for HEC's hec.heclib.util.Heclib (not served): the DSS library's settings (zset/zquery) and the start
// of the DSS block holding a time.
package hec.heclib.util;

import java.time.LocalDate;

public final class Heclib
{
	/** settings by upper-case parameter: {alpha, number} */
	private static final java.util.Map<String, Object[]> SETTINGS = new java.util.concurrent.ConcurrentHashMap<>();

	private Heclib()
	{
	}

	/** Sets a library parameter (e.g. "MLVL" the message level, "SIZE"); zquery gives it back. */
	public static void zset(String parameter, String alpha, int number)
	{
		SETTINGS.put(parameter.trim().toUpperCase(java.util.Locale.ROOT), new Object[] {alpha, number});
	}

	/** Gives back what zset set for the parameter: alpha "" and number -1 when it was not set. */
	public static void zquery(String parameter, stringContainer alpha, int[] number)
	{
		Object[] setting = SETTINGS.get(parameter.trim().toUpperCase(java.util.Locale.ROOT));
		alpha.string = setting == null ? "" : (String) setting[0];
		number[0] = setting == null ? -1 : (Integer) setting[1];
	}

	/**
	 * The start of the DSS block holding a day: a day for intervals under an hour, a month under a day, a year for a
	 * day, a decade up to a month, a century above.
	 * @param julian days since 31 Dec 1899
	 * @param interval minutes
	 * @param iblock out: the block size (1 day, 2 month, 3 year, 4 decade, 5 century)
	 * @param version the DSS version (not needed)
	 */
	public static void zbegdt(int julian, int interval, int[] year, int[] month, int[] day, int[] iblock, int version)
	{
		LocalDate date = LocalDate.of(1899, 12, 31).plusDays(julian);
		if (interval < 60)
		{
			iblock[0] = 1;
		}
		else if (interval < 1440)
		{
			iblock[0] = 2;
			date = date.withDayOfMonth(1);
		}
		else if (interval == 1440)
		{
			iblock[0] = 3;
			date = date.withDayOfYear(1);
		}
		else if (interval <= 43200)
		{
			iblock[0] = 4;
			date = LocalDate.of(date.getYear() - Math.floorMod(date.getYear(), 10), 1, 1);
		}
		else
		{
			iblock[0] = 5;
			date = LocalDate.of(date.getYear() - Math.floorMod(date.getYear(), 100), 1, 1);
		}
		year[0] = date.getYear();
		month[0] = date.getMonthValue();
		day[0] = date.getDayOfMonth();
	}
}
