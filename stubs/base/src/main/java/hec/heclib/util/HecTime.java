// Stand-in for HEC's hec.heclib.util.HecTime (not served): a time as whole minutes since 31 Dec 1899 00:00,
// set from minutes, from a date and a time of day, or from year/month/day, and formatted as the callers ask.
package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public class HecTime
{
	/** the value of a time that has not been set */
	private static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	/** date style 104: 15Jan2024 */
	private static final DateTimeFormatter STYLE_104 = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.ENGLISH);

	private int _minutes = UNDEFINED_TIME;

	public HecTime()
	{
	}

	/** @param minutes minutes since 31 Dec 1899 00:00 */
	public HecTime(int minutes)
	{
		set(minutes);
	}

	/** @param minutes minutes since 31 Dec 1899 00:00 */
	public void set(int minutes)
	{
		_minutes = minutes;
	}

	/**
	 * Sets the time from a date ("2024-01-15" or "15Jan2024") and a time of day ("0015", "00:15" or "2400").
	 * @return 0 when set, -1 when the date or time cannot be read (the time is then undefined)
	 */
	public int set(String date, String time)
	{
		try
		{
			String d = date.trim();
			LocalDate day = d.indexOf('-') > 0 ? LocalDate.parse(d) : LocalDate.parse(d, STYLE_104);
			String t = time == null ? "" : time.trim().replace(":", "");
			int minutesOfDay = t.isEmpty() ? 0 : Integer.parseInt(t.substring(0, t.length() - 2)) * 60
					+ Integer.parseInt(t.substring(t.length() - 2));
			_minutes = (int) ChronoUnit.MINUTES.between(BASE, day.atStartOfDay()) + minutesOfDay;
			return 0;
		}
		catch (DateTimeParseException | NumberFormatException | StringIndexOutOfBoundsException e)
		{
			_minutes = UNDEFINED_TIME;
			return -1;
		}
	}

	/** Sets the start (00:00) of the given day. */
	public void setYearMonthDay(int year, int month, int day)
	{
		_minutes = (int) ChronoUnit.MINUTES.between(BASE, LocalDate.of(year, month, day).atStartOfDay());
	}

	/** @return minutes since 31 Dec 1899 00:00 */
	public int value()
	{
		return _minutes;
	}

	public boolean isDefined()
	{
		return _minutes != UNDEFINED_TIME;
	}

	/**
	 * The calendar date of this time in the given style; style 104 is "15Jan2024".
	 * @return the date, or "" when the time is undefined
	 */
	public String date(int style)
	{
		if (!isDefined())
		{
			return "";
		}
		if (style != 104)
		{
			throw new IllegalArgumentException("date style " + style + " is not known to this stand-in");
		}
		return STYLE_104.format(BASE.plusMinutes(_minutes));
	}
}
