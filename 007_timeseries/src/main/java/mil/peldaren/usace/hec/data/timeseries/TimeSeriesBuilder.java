package mil.peldaren.usace.hec.data.timeseries;

import java.time.Instant;
import java.time.ZonedDateTime;

import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Builds a {@link TimeSeries}. A regular-interval series may be given only its first time: the others follow
 * one interval apart (in the interval's zone, so months and years keep to the calendar).
 */
public final class TimeSeriesBuilder {
    final TimeSeriesIdentifier _timeSeriesIdentifier;
    final Units _units;
    long[] _times = new long[0];
    double[] _values = new double[0];
    Quality _quality;
    VerticalDatumContainer _verticalDatum;
    VersionDateSeries _versionDateSeries;
    VersionDate _versionDate;
    boolean _preserveRejectedAndMissingValues = true;
    long _maxTimeGap;
    Instant _startTime;
    Instant _endTime;

    private TimeSeriesBuilder(TimeSeriesIdentifier timeSeriesIdentifier, Units units) {
        _timeSeriesIdentifier = timeSeriesIdentifier;
        _units = units != null || timeSeriesIdentifier == null ? units
                : timeSeriesIdentifier.getParameter().getDefaultUnits();
    }

    /**
     * @param units units of the values; null for the parameter's default units
     */
    public static TimeSeriesBuilder createBuilder(TimeSeriesIdentifier timeSeriesIdentifier, Units units) {
        return new TimeSeriesBuilder(timeSeriesIdentifier, units);
    }

    /**
     * @return a series with the same identifier, units, data and settings, sharing nothing with the original
     */
    public static TimeSeries copy(TimeSeries timeSeries) {
        TimeSeriesBuilder builder = createBuilder(timeSeries.getTimeSeriesIdentifier(), timeSeries.getUnits())
                .withValues(timeSeries.getValues())
                .withQuality(timeSeries.getQuality().orElse(null))
                .withVersionDateSeries(timeSeries.getVersionDateSeries())
                .withVersionDate(timeSeries.getVersionDate().orElse(null))
                .withPreserveRejectedAndMissingValues(timeSeries.getPreserveRejectedAndMissingValues())
                .withMaxTimeGap(timeSeries.getMaxTimeGap())
                .withTimeWindow(toInstant(timeSeries.getStartTime()), toInstant(timeSeries.getEndTime()));
        timeSeries.getVerticalDatum().ifPresent(v -> builder.withVerticalDatum((VerticalDatumContainer) v));
        return new TimeSeries(builder, timeSeries.getTimes());
    }

    private static Instant toInstant(ZonedDateTime time) {
        return time == null ? null : time.toInstant();
    }

    /**
     * @param times epoch milliseconds, increasing; for a regular series the first time is enough
     */
    public TimeSeriesBuilder withTimes(long[] times) {
        _times = times == null ? new long[0] : times.clone();
        return this;
    }

    public TimeSeriesBuilder withValues(double[] values) {
        _values = values == null ? new double[0] : values.clone();
        return this;
    }

    /**
     * @param quality a code per value, or null for none
     */
    public TimeSeriesBuilder withQuality(Quality quality) {
        _quality = quality;
        return this;
    }

    public TimeSeriesBuilder withVerticalDatum(VerticalDatumContainer verticalDatum) {
        _verticalDatum = verticalDatum;
        return this;
    }

    public TimeSeriesBuilder withVersionDateSeries(VersionDateSeries versionDateSeries) {
        _versionDateSeries = versionDateSeries;
        return this;
    }

    public TimeSeriesBuilder withVersionDate(VersionDate versionDate) {
        _versionDate = versionDate;
        return this;
    }

    public TimeSeriesBuilder withPreserveRejectedAndMissingValues(boolean preserveRejectedAndMissingValues) {
        _preserveRejectedAndMissingValues = preserveRejectedAndMissingValues;
        return this;
    }

    public TimeSeriesBuilder withMaxTimeGap(long maxTimeGap) {
        _maxTimeGap = maxTimeGap;
        return this;
    }

    /**
     * @param start start of the time window (inclusive), or null
     * @param end   end of the time window (inclusive), or null
     */
    public TimeSeriesBuilder withTimeWindow(Instant start, Instant end) {
        _startTime = start;
        _endTime = end;
        return this;
    }

    /**
     * @throws DataSetTimeSeriesIllegalArgumentException without identifier or units, if times, values and quality
     *                                                   differ in length, or if the times do not increase
     */
    public TimeSeries build() throws DataSetException {
        if (_timeSeriesIdentifier == null || _units == null) {
            throw new DataSetTimeSeriesIllegalArgumentException("A time series needs an identifier and units");
        }
        long[] times = _times;
        Interval interval = _timeSeriesIdentifier.getInterval();
        if (!interval.isIrregular() && times.length == 1 && _values.length > 1) {
            times = new long[_values.length];
            ZonedDateTime time = Instant.ofEpochMilli(_times[0])
                    .atZone(_timeSeriesIdentifier.getIntervalZoneId().orElse(NumericalConstants.UTC_ZONEID));
            for (int i = 0; i < times.length; i++) {
                times[i] = time.toInstant().toEpochMilli();
                time = interval.nextTime(time);
            }
        }
        check(times, _values, _quality);
        return new TimeSeries(this, times);
    }

    static void check(long[] times, double[] values, Quality quality) throws DataSetTimeSeriesIllegalArgumentException {
        if (times.length != values.length || (quality != null && quality.getIntQuality().length != values.length)) {
            throw new DataSetTimeSeriesIllegalArgumentException("Times (" + times.length + "), values ("
                    + values.length + ") and quality (" + (quality == null ? "none" : quality.getIntQuality().length)
                    + ") differ in length");
        }
        for (int i = 1; i < times.length; i++) {
            if (times[i] <= times[i - 1]) {
                throw new DataSetTimeSeriesIllegalArgumentException("Times do not increase at index " + i);
            }
        }
    }
}
