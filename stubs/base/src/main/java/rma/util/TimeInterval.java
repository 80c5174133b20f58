// Stand-in for RMA's rma.util.TimeInterval (not served): a length of time given as a count of a unit ("MINUTE",
// "HOUR", "DAY", "WEEK", "MONTH" of 30 days, "YEAR" of 365 days; a plural or lower case is read too).
package rma.util;

import java.util.Locale;

public class TimeInterval
{
	private static final String[] TYPES = {"MINUTE", "HOUR", "DAY", "WEEK", "MONTH", "YEAR"};
	private static final long[] MINUTES = {1, 60, 1440, 10080, 43200, 525600};

	private final long _millis;

	/**
	 * @throws IllegalTimeIntervalTypeException when the type is no unit above
	 * @throws IllegalTimeIntervalLengthException when the length is not positive
	 */
	public TimeInterval(String type, int length) throws IllegalTimeIntervalLengthException, IllegalTimeIntervalTypeException
	{
		String t = type == null ? "" : type.trim().toUpperCase(Locale.ROOT);
		t = t.endsWith("S") ? t.substring(0, t.length() - 1) : t;
		int index = java.util.Arrays.asList(TYPES).indexOf(t);
		if (index < 0)
		{
			throw new IllegalTimeIntervalTypeException("Not a time interval type: " + type);
		}
		if (length <= 0)
		{
			throw new IllegalTimeIntervalLengthException("Not a time interval length: " + length);
		}
		_millis = length * MINUTES[index] * 60000L;
	}

	/** @return the length in milliseconds */
	public long getInterval()
	{
		return _millis;
	}
}
