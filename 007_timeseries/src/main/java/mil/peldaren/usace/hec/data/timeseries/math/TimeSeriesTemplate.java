/*
 * Holds what a built or derived series should be, and TimeSeriesFactory and TimeSeriesDerive read
 * it. Every constructor hands on to the six-argument one, which checks the identifier and the
 * window order and fills in default units. The identifier, units, gap and missing-value setting
 * are fixed, while the window bounds can be moved or cleared afterwards; the constructor's order
 * check does not run again then.
 */
package mil.peldaren.usace.hec.data.timeseries.math;

import java.io.Serializable;
import java.util.Objects;

import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * What a time series is to be: its identifier, units, time window (epoch milliseconds, inclusive; may be unset)
 * and how missing values are kept. Without units the parameter's default units are used.
 */
public final class TimeSeriesTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Start or end time of a template with no time window. */
    public static final long UNDEFINED_TIME = Long.MIN_VALUE;

    private final TimeSeriesIdentifier _timeSeriesIdentifier;
    private final Units _units;
    private final boolean _preserveRejectedAndMissingValues;
    private final long _maxTimeGap;
    /**
     * Not final because setStartTime, setEndTime and clearTimeWindow change them. UNDEFINED_TIME
     * leaves that end open, and each end is judged on its own, so a start alone keeps everything
     * from the start onward.
     */
    private long _startTime;
    private long _endTime;

    public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier)
            throws DataSetTimeSeriesIllegalArgumentException {
        // The shorter constructors pass UNDEFINED_TIME for an unset window, null units, true and a
        // zero gap, so validation and default units all come from the full constructor.
        this(timeSeriesIdentifier, UNDEFINED_TIME, UNDEFINED_TIME, null, true, 0);
    }

    public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, Units units)
            throws DataSetTimeSeriesIllegalArgumentException {
        this(timeSeriesIdentifier, UNDEFINED_TIME, UNDEFINED_TIME, units, true, 0);
    }

    public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, long startTime, long endTime)
            throws DataSetTimeSeriesIllegalArgumentException {
        this(timeSeriesIdentifier, startTime, endTime, null, true, 0);
    }

    public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, long startTime, long endTime, Units units)
            throws DataSetTimeSeriesIllegalArgumentException {
        this(timeSeriesIdentifier, startTime, endTime, units, true, 0);
    }

    /**
     * @param preserveRejectedAndMissingValues false to drop rejected and missing values when series are combined
     * @param maxTimeGap                       longest gap between values (milliseconds) still drawn as joined
     * @throws DataSetTimeSeriesIllegalArgumentException without identifier, or if the window ends before it starts
     */
    public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, long startTime, long endTime, Units units,
                              boolean preserveRejectedAndMissingValues, long maxTimeGap)
            throws DataSetTimeSeriesIllegalArgumentException {
        if (timeSeriesIdentifier == null) {
            throw new DataSetTimeSeriesIllegalArgumentException("A time-series template needs an identifier");
        }
        // Order is checked only when both ends are set, and equal ends pass since both are
        // inclusive: 1000 to 1000 is a one-instant window, while 1000 to 999 throws.
        if (startTime != UNDEFINED_TIME && endTime != UNDEFINED_TIME && endTime < startTime) {
            throw new DataSetTimeSeriesIllegalArgumentException("Time window ends before it starts: " + startTime
                                                                + " to " + endTime);
        }
        _timeSeriesIdentifier = timeSeriesIdentifier;
        _units = units == null ? timeSeriesIdentifier.getParameter().getDefaultUnits() : units;
        _startTime = startTime;
        _endTime = endTime;
        _preserveRejectedAndMissingValues = preserveRejectedAndMissingValues;
        _maxTimeGap = maxTimeGap;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return _timeSeriesIdentifier;
    }

    public Units getUnits() {
        return _units;
    }

    public long getStartTime() {
        return _startTime;
    }

    /**
     * Assigns with no order check. A start of 2000 with an end of 1000 makes TimeSeriesDerive keep
     * nothing: for times 500, 1500 and 2500, the start skips two, and the end then stops at that
     * same index.
     */
    public void setStartTime(long startTime) {
        _startTime = startTime;
    }

    public long getEndTime() {
        return _endTime;
    }

    public void setEndTime(long endTime) {
        _endTime = endTime;
    }

    public void clearTimeWindow() {
        _startTime = UNDEFINED_TIME;
        _endTime = UNDEFINED_TIME;
    }

    public boolean getPreserveRejectedAndMissingValues() {
        return _preserveRejectedAndMissingValues;
    }

    public long getMaxTimeGap() {
        return _maxTimeGap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeSeriesTemplate)) {
            return false;
        }
        TimeSeriesTemplate other = (TimeSeriesTemplate) o;
        // Only the identifier, units and window take part, matching hashCode, so two templates
        // that differ just in the missing-value setting or the maximum gap are equal.
        return _timeSeriesIdentifier.equals(other._timeSeriesIdentifier) && _units.equals(other._units)
               && _startTime == other._startTime && _endTime == other._endTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_timeSeriesIdentifier, _units, _startTime, _endTime);
    }

    @Override
    public String toString() {
        // The window is shown only when the start is set; an unset end then prints as the raw
        // Long.MIN_VALUE number.
        return _timeSeriesIdentifier.getTimeSeriesId() + " [" + _units + "] "
               + (_startTime == UNDEFINED_TIME ? "" : _startTime + " to " + _endTime);
    }
}
