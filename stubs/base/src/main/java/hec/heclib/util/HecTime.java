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

public class HecTime implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	/** the value of a time that has not been set */
	private static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	/** date style 104: 15Jan2024 */
	private static final DateTimeFormatter STYLE_104 = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.ENGLISH);

	private int _minutes = UNDEFINED_TIME;
	/** seconds past the minute, kept only where a caller sets them (setCurrent, setJulian) */
	private int _seconds;
	/** the unit add() counts in: 1 minutes, 2 hours, 3 days */
	private int _increment = 1;
	private boolean _beginningOfDay;
	/** set when setTime could not read a time of day */
	private boolean _timeUndefined;

	public HecTime()
	{
	}

	/** @param minutes minutes since 31 Dec 1899 00:00 */
	public HecTime(int minutes)
	{
		set(minutes);
	}

	public HecTime(HecTime time)
	{
		set(time._minutes);
	}

	/**
	 * @param value the time in minutes since 31 Dec 1899 00:00
	 * @param granularity the unit the callers count in; they all hand minutes (1, or 11 for times of a series)
	 */
	public HecTime(int value, int granularity)
	{
		set(value);
	}

	/** @param date as set(String, String) reads it; @param time the time of day */
	public HecTime(String date, String time)
	{
		set(date, time);
	}

	/** @param dateAndTime as set(String) reads it */
	public HecTime(String dateAndTime)
	{
		set(dateAndTime);
	}

	public void set(HecTime time)
	{
		_minutes = time._minutes;
		_seconds = time._seconds;
	}

	public void setUndefined()
	{
		_minutes = UNDEFINED_TIME;
	}

	/** Sets this machine's current time of day (as a wall clock, with its seconds). */
	public void setCurrent()
	{
		LocalDateTime now = LocalDateTime.now();
		_minutes = (int) ChronoUnit.MINUTES.between(BASE, now);
		_seconds = now.getSecond();
	}

	/** @param julian days since 31 Dec 1899; @param minutesOfDay minutes past midnight; @param seconds past the minute */
	public void setJulian(int julian, int minutesOfDay, int seconds)
	{
		_minutes = julian * 1440 + minutesOfDay + seconds / 60;
		_seconds = seconds % 60;
	}

	public int secondsSinceMidnight()
	{
		return Math.floorMod(_minutes, 1440) * 60 + _seconds;
	}

	/** @param millis milliseconds since 1970 UTC; the time is that instant's UTC wall clock */
	public void setTimeInMillis(long millis)
	{
		_minutes = (int) (Math.floorDiv(millis, 60000L) + ChronoUnit.MINUTES.between(BASE, LocalDateTime.of(1970, 1, 1, 0, 0)));
		_seconds = 0;
	}

	/**
	 * Sets the time of day from "0130", "01:30" or "1:30", keeping the date.
	 * @return 0 when set, -1 when it cannot be read (the time of day is then undefined)
	 */
	public int setTime(String time)
	{
		int day = julian();
		String t = time == null ? "" : time.trim().replace(":", "");
		if (!isDefined() || !t.matches("\\d{3,4}"))
		{
			_timeUndefined = true;
			return -1;
		}
		int minutesOfDay = Integer.parseInt(t.substring(0, t.length() - 2)) * 60 + Integer.parseInt(t.substring(t.length() - 2));
		_minutes = day * 1440 + minutesOfDay;
		_timeUndefined = false;
		return 0;
	}

	/** @return whether the time of day was read (setTime) */
	public boolean isTimeDefined()
	{
		return isDefined() && !_timeUndefined;
	}

	public boolean equalTo(HecTime other)
	{
		return _minutes == other._minutes;
	}

	/** Subtracts a number of the units setTimeIncrement chose (minutes unless set). */
	public void subtract(int count)
	{
		add(-count);
	}

	public void addHours(int hours)
	{
		_minutes += hours * 60;
	}

	public void subtractHours(int hours)
	{
		addHours(-hours);
	}

	/** @return the day of the month */
	public int day()
	{
		return getLocalDateTime().getDayOfMonth();
	}

	/** @return "Monday", "Tuesday", ... */
	public String dayOfWeekName()
	{
		return getLocalDateTime().getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH);
	}

	/** @return the time of day, "HH:mm:ss" with seconds, "HHmm" without */
	public String getTime(boolean withSeconds)
	{
		int minuteOfDay = Math.floorMod(_minutes, 1440);
		return withSeconds ? String.format("%02d:%02d:%02d", minuteOfDay / 60, minuteOfDay % 60, _seconds)
				: String.format("%02d%02d", minuteOfDay / 60, minuteOfDay % 60);
	}

	/** @return the wall-clock date and time */
	public LocalDateTime getLocalDateTime()
	{
		return BASE.plusMinutes(_minutes).plusSeconds(_seconds);
	}

	/** @return the instant of this wall-clock time in the given zone */
	public java.time.Instant getInstant(java.time.ZoneId zoneId)
	{
		return getLocalDateTime().atZone(zoneId).toInstant();
	}

	/** @return milliseconds since 1970 of this wall-clock time in the calendar's time zone */
	public long getTimeInMillis(java.util.Calendar cal)
	{
		return getInstant(cal.getTimeZone().toZoneId()).toEpochMilli();
	}

	/**
	 * Moves a wall-clock time from one zone to another, keeping the instant.
	 * @param respectDaylight false takes each zone at its standard offset (no daylight saving)
	 */
	public static void convertTimeZone(HecTime time, java.util.TimeZone from, java.util.TimeZone to, boolean respectDaylight)
	{
		if (!time.isDefined())
		{
			return;
		}
		if (respectDaylight)
		{
			LocalDateTime local = time.getLocalDateTime().atZone(from.toZoneId()).withZoneSameInstant(to.toZoneId()).toLocalDateTime();
			time._minutes = (int) ChronoUnit.MINUTES.between(BASE, local);
		}
		else
		{
			time._minutes += (to.getRawOffset() - from.getRawOffset()) / 60000;
		}
	}

	/** Moves a wall-clock time from one zone to another, keeping the instant (daylight saving respected). */
	public static void convertTimeZone(HecTime time, java.util.TimeZone from, java.util.TimeZone to)
	{
		convertTimeZone(time, from, to, true);
	}

	/** @return a new time: the given one moved from one zone to another, keeping the instant */
	public static HecTime convertToTimeZone(HecTime time, java.util.TimeZone from, java.util.TimeZone to)
	{
		HecTime converted = new HecTime(time);
		convertTimeZone(converted, from, to);
		return converted;
	}

	/**
	 * Sets the time from a date and an optional time of day, "15Jan2024, 01:00", "15Jan2024 0100" or "15Jan2024"
	 * (a DSS D part).
	 * @return 0 when set, -1 when it cannot be read (the time is then undefined)
	 */
	public int set(String dateAndTime)
	{
		String[] words = dateAndTime == null ? new String[0] : dateAndTime.trim().split("[,\\s]+");
		if (words.length == 0 || words[0].isEmpty())
		{
			_minutes = UNDEFINED_TIME;
			return -1;
		}
		return set(words[0], words.length > 1 ? words[1] : "");
	}

	/** @param minutes minutes since 31 Dec 1899 00:00 */
	public void set(int minutes)
	{
		_minutes = minutes;
	}

	/** @param minutes minutes since 31 Dec 1899 00:00 */
	public void setMinutes(int minutes)
	{
		_minutes = minutes;
	}

	/** @param minutes minutes since 31 Dec 1899 00:00, rounded to the nearest minute */
	public void setMinutes(double minutes)
	{
		_minutes = (int) Math.round(minutes);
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

	/** Sets the start of the given day; the last argument (the maker's day-start flag) is not needed here. */
	public void setYearMonthDay(int year, int month, int day, int flag)
	{
		setYearMonthDay(year, month, day);
	}

	/** @return days since 31 Dec 1899 */
	public int julian()
	{
		return Math.floorDiv(_minutes, 1440);
	}

	public boolean isDateDefined()
	{
		return isDefined();
	}

	/** @param unit the unit add() counts in: 1 minutes, 2 hours, 3 days */
	public void setTimeIncrement(int unit)
	{
		_increment = unit;
	}

	/** Adds a number of the units setTimeIncrement chose (minutes unless set). */
	public void add(int count)
	{
		_minutes += count * (_increment == 3 ? 1440 : _increment == 2 ? 60 : 1);
	}

	/**
	 * Moves the time by count intervals of the given minutes; intervals of a month or more (43200 minutes and up)
	 * are calendar months (43200), years (525600) or fractions of a month (10080 and 14400: weeks stay minutes).
	 */
	public void increment(int count, int intervalMinutes)
	{
		if (intervalMinutes >= 525600)
		{
			_minutes = (int) ChronoUnit.MINUTES.between(BASE, BASE.plusMinutes(_minutes).plusYears((long) count * (intervalMinutes / 525600)));
		}
		else if (intervalMinutes >= 43200)
		{
			_minutes = (int) ChronoUnit.MINUTES.between(BASE, BASE.plusMinutes(_minutes).plusMonths((long) count * (intervalMinutes / 43200)));
		}
		else
		{
			_minutes += count * intervalMinutes;
		}
	}

	/** Midnight shows as 2400 of the day before when set (as DSS D parts of daily blocks do). */
	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		_beginningOfDay = beginning;
	}

	public boolean greaterThan(HecTime other)
	{
		return _minutes > other._minutes;
	}

	public boolean lessThan(HecTime other)
	{
		return _minutes < other._minutes;
	}

	public boolean lessThanEqualTo(HecTime other)
	{
		return _minutes <= other._minutes;
	}

	/** @return milliseconds since 1970 of this time taken as UTC */
	public long getTimeInMillis()
	{
		return BASE.plusMinutes(_minutes).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
	}

	/** @return the time moved by the given minutes, as a Date (UTC) */
	public java.util.Date getJavaDate(int offsetMinutes)
	{
		return new java.util.Date(getTimeInMillis() + offsetMinutes * 60000L);
	}

	/** @return the time of day, "HH:mm"; midnight is "24:00" of the day before unless showTimeAsBeginningOfDay */
	public String time()
	{
		if (!isDefined())
		{
			return "";
		}
		int minuteOfDay = Math.floorMod(_minutes, 1440);
		if (minuteOfDay == 0 && !_beginningOfDay)
		{
			return "24:00";
		}
		return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
	}

	/** @return "ddMMMyyyy, HH:mm" (midnight as 24:00 of the day before), or "" when undefined */
	public String dateAndTime()
	{
		if (!isDefined())
		{
			return "";
		}
		int minuteOfDay = Math.floorMod(_minutes, 1440);
		HecTime day = new HecTime(minuteOfDay == 0 && !_beginningOfDay ? _minutes - 1 : _minutes);
		return day.date(104) + ", " + time();
	}

	@Override
	public String toString()
	{
		return dateAndTime();
	}

	/**
	 * @param style the date style: 7 "15 Jan 2024", 14 "15-Jan-2024", 4 and 104 "15Jan2024" (followed by ", HH:mm"),
	 *        -1 "15Jan2024, HH:mm:ss"
	 * @return the date and time, or "" when undefined
	 */
	public String toString(int style)
	{
		if (!isDefined())
		{
			return "";
		}
		if (style == -1)
		{
			return date(104) + ", " + getTime(true);
		}
		int minuteOfDay = Math.floorMod(_minutes, 1440);
		HecTime day = new HecTime(minuteOfDay == 0 && !_beginningOfDay ? _minutes - 1 : _minutes);
		return day.date(style) + ", " + time();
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
		String pattern = style == 104 || style == 4 ? null : style == 7 ? "dd MMM yyyy" : style == 14 ? "dd-MMM-yyyy" : "";
		if (pattern != null && pattern.isEmpty())
		{
			throw new IllegalArgumentException("date style " + style + " is not known to this stand-in");
		}
		return (pattern == null ? STYLE_104 : DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)).format(BASE.plusMinutes(_minutes));
	}

	/** @return the unit add() counts in: 1 minutes, 2 hours, 3 days */
	public int timeIncrement()
	{
		return _increment;
	}
}
