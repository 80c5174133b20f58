package mil.peldaren.usace.hec.data.timeseries;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.TreeMap;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;
import mil.peldaren.usace.hec.metadata.VerticalDatum;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * A time series: identifier, units, times (epoch milliseconds, increasing, one per value), values, and optionally
 * the quality codes, vertical datum and version date, within a time window. Built by {@link TimeSeriesBuilder}
 * or {@link TimeSeriesFactory}.
 */
public final class TimeSeries implements Serializable {
    private static final long serialVersionUID = 1L;

    private final TimeSeriesIdentifier _timeSeriesIdentifier;
    private final VersionDate _versionDate;
    private final VersionDateSeries _versionDateSeries;
    private final boolean _preserveRejectedAndMissingValues;
    private final long _maxTimeGap;
    private final SeriesVerticalDatum _verticalDatum;
    private Units _units;
    private long[] _times;
    private double[] _values;
    private Quality _quality;
    private Instant _startTime;
    private Instant _endTime;
    private TimeSeriesStatistics _statistics;

    TimeSeries(TimeSeriesBuilder builder, long[] times) {
        _timeSeriesIdentifier = builder._timeSeriesIdentifier;
        _units = builder._units;
        _times = times;
        _values = builder._values.clone();
        _quality = builder._quality == null ? null : new Quality(builder._quality.getIntQuality());
        _verticalDatum = builder._verticalDatum == null ? null : new SeriesVerticalDatum(builder._verticalDatum);
        _versionDate = builder._versionDate;
        _versionDateSeries = builder._versionDateSeries;
        _preserveRejectedAndMissingValues = builder._preserveRejectedAndMissingValues;
        _maxTimeGap = builder._maxTimeGap;
        _startTime = builder._startTime;
        _endTime = builder._endTime;
    }

    /**
     * The series' vertical datum: converting it shifts the series' values.
     */
    private final class SeriesVerticalDatum extends VerticalDatumContainer {
        private static final long serialVersionUID = 1L;

        private SeriesVerticalDatum(VerticalDatumContainer container) {
            super(container);
        }

        @Override
        protected void shiftValues(double difference) {
            for (int i = 0; i < _values.length; i++) {
                if (NumericalConstants.isValidValue(_values[i])) {
                    _values[i] += difference;
                }
            }
        }
    }

    VersionDateSeries getVersionDateSeries() {
        return _versionDateSeries;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return _timeSeriesIdentifier;
    }

    public Units getUnits() {
        return _units;
    }

    public long[] getTimes() {
        return _times.clone();
    }

    public double[] getValues() {
        return _values.clone();
    }

    private ZoneId getZoneId() {
        return _timeSeriesIdentifier.getIntervalZoneId().orElse(NumericalConstants.UTC_ZONEID);
    }

    /**
     * @return each time, in the series' interval zone (UTC if it has none), with its value
     */
    public NavigableMap<ZonedDateTime, Double> getData() {
        NavigableMap<ZonedDateTime, Double> retval = new TreeMap<>();
        for (int i = 0; i < _times.length; i++) {
            retval.put(ZonedDateTime.ofInstant(Instant.ofEpochMilli(_times[i]), getZoneId()), _values[i]);
        }
        return retval;
    }

    public Optional<Quality> getQuality() {
        return Optional.ofNullable(_quality);
    }

    public Optional<VerticalDatum> getVerticalDatum() {
        return Optional.ofNullable(_verticalDatum);
    }

    public Optional<VersionDate> getVersionDate() {
        return Optional.ofNullable(_versionDate);
    }

    /**
     * @return start of the time window, or the first time if there is no window; null if neither
     */
    public ZonedDateTime getStartTime() {
        Instant start = _startTime != null || _times.length == 0 ? _startTime : Instant.ofEpochMilli(_times[0]);
        return start == null ? null : start.atZone(getZoneId());
    }

    /**
     * @return end of the time window, or the last time if there is no window; null if neither
     */
    public ZonedDateTime getEndTime() {
        Instant end = _endTime != null || _times.length == 0 ? _endTime
                : Instant.ofEpochMilli(_times[_times.length - 1]);
        return end == null ? null : end.atZone(getZoneId());
    }

    public boolean getPreserveRejectedAndMissingValues() {
        return _preserveRejectedAndMissingValues;
    }

    /**
     * @return longest gap between values (milliseconds) still drawn as joined
     */
    public long getMaxTimeGap() {
        return _maxTimeGap;
    }

    public boolean isEmpty() {
        return _values.length == 0;
    }

    public int getNumberValues() {
        return _values.length;
    }

    /**
     * @return the statistics of this series, the same object on every call, counting the current values
     */
    public TimeSeriesStatistics getTimeSeriesStatistics() {
        if (_statistics == null) {
            _statistics = new TimeSeriesStatistics(this);
        }
        return _statistics;
    }

    /**
     * @return whether the value at the index is missing: flagged so by its quality, or not a valid number
     */
    boolean isMissing(int index) {
        return (_quality != null && Quality.isMissing_int(_quality.getIntegerAt(index)))
               || !NumericalConstants.isValidValue(_values[index]);
    }

    int getQualityAt(int index) {
        return _quality == null ? Quality.emptyQualityValue() : _quality.getIntegerAt(index);
    }

    /**
     * Removes the values that are rejected or missing.
     *
     * @param removeQuestionable whether questionable values are removed too
     */
    public void removeRejectedAndMissingValues(boolean removeQuestionable) {
        int[] quality = _quality == null ? null : _quality.getIntQuality();
        int kept = 0;
        for (int i = 0; i < _values.length; i++) {
            byte[] bytes = Quality.getBytes(getQualityAt(i));
            boolean remove = isMissing(i) || Quality.isReject(bytes) || (removeQuestionable && Quality.isQuestion(bytes));
            if (!remove) {
                _times[kept] = _times[i];
                _values[kept] = _values[i];
                if (quality != null) {
                    quality[kept] = quality[i];
                }
                kept++;
            }
        }
        keep(kept, quality);
    }

    private void keep(int count, int[] quality) {
        _times = Arrays.copyOf(_times, count);
        _values = Arrays.copyOf(_values, count);
        if (quality != null) {
            _quality = new Quality(Arrays.copyOf(quality, count));
        }
    }

    /**
     * Gives a series without quality codes an empty (not screened) code for each value.
     */
    public void addEmptyQualityTx() {
        if (_quality == null) {
            _quality = new Quality(_values.length);
        }
    }

    /**
     * Removes the missing values at the end of the series; the time window then ends at the last value left.
     */
    public void trimTail() {
        int count = _values.length;
        while (count > 0 && isMissing(count - 1)) {
            count--;
        }
        if (count < _values.length) {
            keep(count, _quality == null ? null : _quality.getIntQuality());
            if (_endTime != null) {
                _endTime = count == 0 ? _startTime : Instant.ofEpochMilli(_times[count - 1]);
            }
        }
    }

    /**
     * Replaces times, values and quality codes.
     *
     * @param quality codes for the values, or null for none
     * @throws DataSetTimeSeriesIllegalArgumentException if the lengths differ or the times do not increase
     */
    public void set(long[] times, double[] values, Quality quality) throws DataSetTimeSeriesIllegalArgumentException {
        TimeSeriesBuilder.check(times, values, quality);
        _times = times.clone();
        _values = values.clone();
        _quality = quality == null ? null : new Quality(quality.getIntQuality());
    }

    /**
     * Converts the values into the units of another unit system (missing values stay missing).
     *
     * @param unitSystem {@link UnitUtil#ENGLISH_SYSTEM} or {@link UnitUtil#SI_SYSTEM}
     * @throws DataSetIllegalArgumentException if the unit system is not valid
     * @throws UnitsConversionException        if the series' units are unknown
     * @throws DataSetTimeSeriesException      never for a built series; declared for the callers' handling
     */
    public void changeUnitSystem(int unitSystem)
            throws DataSetIllegalArgumentException, DataSetTimeSeriesException, UnitsConversionException {
        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
            throw new DataSetIllegalArgumentException("Not a unit system: " + unitSystem);
        }
        Units units = UnitUtil.getUnitsForSystem(_units, unitSystem);
        if (!units.equals(_units)) {
            double[] values = _values.clone();
            UnitUtil.convert(values, _units, units);
            _values = values;
            _units = units;
        }
    }

    @Override
    public String toString() {
        return _timeSeriesIdentifier.getTimeSeriesId() + " [" + _units + "] " + _values.length + " values"
               + (_values.length == 0 ? "" : " from " + getStartTime() + " to " + getEndTime());
    }
}
