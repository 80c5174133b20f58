package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The interval part of a time-series identifier: a regular interval such as {@code 15Minutes}, {@code 1Hour} or
 * {@code 1Day}, or an irregular one, {@code 0} or a local-regular {@code ~1Day}.
 */
public final class Interval implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A count and a unit, plural unless the count is 1, e.g. 1Hour, 6Hours; optionally prefixed by '~'. */
    private static final Pattern PATTERN =
            Pattern.compile("(~?)(\\d+)(Minute|Hour|Day|Week|Month|Year)(s?)", Pattern.CASE_INSENSITIVE);
    private static final ChronoUnit[] UNITS = {ChronoUnit.MINUTES, ChronoUnit.HOURS, ChronoUnit.DAYS,
        ChronoUnit.WEEKS, ChronoUnit.MONTHS, ChronoUnit.YEARS};
    private static final String[] UNIT_NAMES = {"Minute", "Hour", "Day", "Week", "Month", "Year"};
    private static final int[] UNIT_MINUTES = {1, 60, 1440, 10080, 43200, 525600};

    private final String _interval;
    private final boolean _irregular;
    private final int _count;
    private final int _unit;

    /**
     * @throws DataSetIllegalArgumentException if the text is not an interval
     */
    public Interval(String interval) throws DataSetIllegalArgumentException {
        this(interval, true, "interval");
    }

    Interval(String text, boolean tildeAllowed, String what) throws DataSetIllegalArgumentException {
        if ("0".equals(text)) {
            _interval = text;
            _irregular = true;
            _count = 0;
            _unit = 0;
            return;
        }
        Matcher matcher = text == null ? null : PATTERN.matcher(text);
        if (matcher == null || !matcher.matches() || (!tildeAllowed && !matcher.group(1).isEmpty())) {
            throw new DataSetIllegalArgumentException("Malformed " + what + ": " + text);
        }
        _count = Integer.parseInt(matcher.group(2));
        if (_count == 0 || (_count == 1) != matcher.group(4).isEmpty()) {
            throw new DataSetIllegalArgumentException("Malformed " + what + ": " + text);
        }
        int unit = 0;
        while (!UNIT_NAMES[unit].equalsIgnoreCase(matcher.group(3))) {
            unit++;
        }
        _unit = unit;
        _irregular = !matcher.group(1).isEmpty();
        _interval = matcher.group(1) + _count + UNIT_NAMES[unit] + (_count == 1 ? "" : "s");
    }

    public boolean isIrregular() {
        return _irregular;
    }

    /**
     * @return the length of a regular interval in minutes (a month counts 30 days, a year 365); 0 if irregular
     */
    public int getMinutes() {
        return _irregular ? 0 : _count * UNIT_MINUTES[_unit];
    }

    /**
     * @return the time one regular interval after the given time (calendar months and years in its zone)
     */
    public ZonedDateTime nextTime(ZonedDateTime time) {
        return time.plus(_count, UNITS[_unit]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Interval && _interval.equalsIgnoreCase(((Interval) o)._interval);
    }

    @Override
    public int hashCode() {
        return _interval.toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return _interval;
    }
}
