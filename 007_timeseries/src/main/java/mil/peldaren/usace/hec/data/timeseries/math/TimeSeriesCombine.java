/*
 * Merges two time series that share units, base parameter, parameter type, interval and duration
 * into a new series, resolving overlapping times by a store rule and by protection flags in the
 * quality codes. The static entry points build a configured instance and call the instance
 * combine, which checks compatibility and then goes through combineValues to
 * combineValuesAndQuality. That method snaps the incoming times onto the original's times with
 * isSameTime, merges values and quality in separate sorted maps, and turns the result into arrays
 * in buildNewTimeSeries. When the two inputs carry different current vertical datums, both are
 * converted in place to their native datum for the merge and restored afterwards, so the caller's
 * objects are changed only during the call.
 */
package mil.peldaren.usace.hec.data.timeseries.math;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.data.timeseries.DataSetTimeSeriesCombineException;
import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.VerticalDatum;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;
import mil.peldaren.usace.hec.metadata.VerticalDatumException;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;

/**
 * <p>Combine DataSetTimeSeries according to storage tag.</p>
 */
public final class TimeSeriesCombine {
    /**
     * Used only for FINE and FINER messages when vertical datum conversion fails, where the error
     * is logged rather than passed to the caller.
     */
    private static final Logger LOGGER = Logger.getLogger(TimeSeriesCombine.class.getName());

    /**
     * Chooses which of two values at the same time survives, in mergeValueSameTime and
     * mergeQualitySameTime, and whether DELETE_INSERT first clears the incoming time span.
     */
    private final TimeSeriesStoreRule _storeRule;
    /**
     * When true, protected original values can be replaced or deleted like any others; when false
     * they survive whenever the incoming value is not itself protected.
     */
    private final boolean _overrideProtection;
    /**
     * Milliseconds used by isSameTime: the bucket width for truncation and rounding, or the
     * largest allowed gap for near comparison.
     */
    private final long _timeComparisonInterval;
    private final TimeComparisonMethod _timeComparisonMethod;

    /**
     * Private so that every instance passes through this check; an instance holds only immutable
     * settings, so each static call builds a fresh one.
     */
    private TimeSeriesCombine(TimeSeriesStoreRule storeRule,
                              boolean overrideProtection, long timeComparisonInterval,
                              TimeComparisonMethod timeComparisonMethod) throws DataSetTimeSeriesCombineException {

        // Negative intervals are rejected for every method, and zero is rejected for truncation
        // and rounding because isSameTime takes the remainder by this interval. Zero is accepted
        // for normal and near comparison, where near with 0 means an exact match.
        if (timeComparisonInterval < 0 || (timeComparisonInterval == 0
                && (timeComparisonMethod == TimeComparisonMethod.COMPARE_TRUNCATED_TIMES
                    || timeComparisonMethod == TimeComparisonMethod.COMPARE_ROUNDED_TIMES))) {
            throw new DataSetTimeSeriesCombineException("""
                                                        Cannot combine:
                                                        Time comparison interval (""" + timeComparisonInterval
                                                        + ") must be non-negative, and positive to truncate or round times.\n");
        }

        _storeRule = storeRule;
        _overrideProtection = overrideProtection;
        _timeComparisonInterval = timeComparisonInterval;
        _timeComparisonMethod = timeComparisonMethod;
    }

    /**
     * Merges two time series. The storage rule determines how overlapping values are merged.
     *
     * @param original           - original time series
     * @param combine            - time series being merged into original
     * @param storeRule          - rule for combining
     * @param overrideProtection - whether the user can override protection on existing values
     * @param timeComparisonInterval - interval in milliseconds used when comparing times
     * @param timeComparisonMethod - how two times are compared to decide whether they are the same
     * @return a new time series built from merging the original and combine
     * @throws DataSetException if unable to update the original time series with the combine time series
     */
    public static TimeSeries combine(TimeSeries original, TimeSeries combine, TimeSeriesStoreRule storeRule,
                                     boolean overrideProtection, long timeComparisonInterval,
                                     TimeComparisonMethod timeComparisonMethod)
            throws DataSetException {

        // Builds a configured instance and delegates, so a bad interval fails before either series
        // is touched.
        return new TimeSeriesCombine(storeRule, overrideProtection, timeComparisonInterval, timeComparisonMethod)
                .combine(original, combine);
    }

    /**
     * Merges two time series. The storage rule determines how overlapping values are merged.
     *
     * @param original           - original time series
     * @param combine            - time series being merged into original
     * @param storeRule          - rule for combining
     * @param overrideProtection - whether the user can override protection on existing values
     * @return a new time series built from merging the original and combine
     * @throws DataSetException if unable to update the original time series with the combine time series
     */
    public static TimeSeries combine(TimeSeries original, TimeSeries combine, TimeSeriesStoreRule storeRule,
                                     boolean overrideProtection) throws DataSetException {

        // Interval 0 with normal comparison makes two times match only when their epoch
        // milliseconds are exactly equal.
        return new TimeSeriesCombine(storeRule, overrideProtection, 0L,
                                     TimeComparisonMethod.COMPARE_NORMAL_TIMES).combine(original, combine);
    }

    /**
     * Template overload, whose offset check in canCombine is stricter than the TimeSeries overload
     * below.
     */
    public static boolean cannotCombine(TimeSeries original, TimeSeriesTemplate combine) {
        return !canCombine(original, combine);
    }

    /**
     * @param original time series to compare to
     * @param combine  time series being merged into original
     * @return true if all of the metadata of the first match the metadata of the other time series
     */
    public static boolean canCombine(TimeSeries original, TimeSeriesTemplate combine) {
        // All six properties must match exactly, the interval offset included, unlike the
        // TimeSeries overload which lets an undefined offset on either side pass; only the base
        // parameter is compared ignoring case.
        TimeSeriesIdentifier originalIdentifier = original.getTimeSeriesIdentifier();
        TimeSeriesIdentifier combineIdentifier = combine.getTimeSeriesIdentifier();

        return original.getUnits().equals(combine.getUnits()) &&
               originalIdentifier.getParameter().getBaseParameter()
                       .equalsIgnoreCase(combineIdentifier.getParameter().getBaseParameter()) &&
               originalIdentifier.getParameterType().equals(combineIdentifier.getParameterType()) &&
               originalIdentifier.getInterval().equals(combineIdentifier.getInterval()) &&
               originalIdentifier.getDuration().equals(combineIdentifier.getDuration()) &&
               originalIdentifier.getIntervalOffset().equals(combineIdentifier.getIntervalOffset());
    }

    /**
     * Combine values to existing time series using the given storage rule and quality.
     *
     * @param original           the time series to add values to
     * @param time               the date of the new value
     * @param value              the new value to add
     * @param qualityBytes       the quality of the value to add to the existing time series
     * @param storeRule          rule to use that determines how values are added
     * @param overrideProtection whether the user can override protection on existing values
     * @param timeComparisonInterval  interval in milliseconds used when comparing times
     * @param timeComparisonMethod    how two times are compared to decide whether they are the same
     * @return time series created by combining value with supplied time series
     * @throws DataSetException if unable to apply the storage rules
     */
    public static TimeSeries combine(TimeSeries original, long time, double value,
                                     byte[] qualityBytes, TimeSeriesStoreRule storeRule,
                                     boolean overrideProtection, long timeComparisonInterval,
                                     TimeComparisonMethod timeComparisonMethod)
            throws DataSetException {

        // Null bytes leave the single-value series without a quality grid, so its value is later
        // judged missing or valid from the number alone.
        Quality quality = null;
        if (qualityBytes != null) {
            quality = new Quality(qualityBytes);
        }
        //build the new time series, then use the combine method
        TimeSeriesIdentifier timeSeriesIdentifier = original.getTimeSeriesIdentifier();
        // Regular series get an undefined offset, which the TimeSeries canCombine always accepts,
        // so a single value need not fall on the original's offset; irregular series get no offset
        // instead.
        IntervalOffset clearedOffset = timeSeriesIdentifier.getInterval().isIrregular() ? IntervalOffset.noOffset() :
                IntervalOffset.undefinedOffset();
        TimeSeriesIdentifier newTimeSeriesIdentifier = new TimeSeriesIdentifierBuilder(timeSeriesIdentifier)
                .withIntervalOffset(clearedOffset)
                .build();
        TimeSeriesTemplate timeSeriesTemplate = new TimeSeriesTemplate(newTimeSeriesIdentifier, original.getUnits());
        // if the original is vertical controlled, the combine will be as well, so ensure it's marked as that from
        // the beginning
        TimeSeries combine;
        // Copying the original's vertical datum container lets the new value be read in the same
        // datum as the original, so combineValuesAndQuality finds no datum difference to convert.
        Optional<VerticalDatumContainer> verticalDatumContainer =
                original.getVerticalDatum().map(VerticalDatum::getVerticalDatumContainer);
        if (verticalDatumContainer.isPresent()) {
            combine = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate, new long[]{time}, new double[]{value},
                                                        quality, verticalDatumContainer.get());
        } else {
            combine = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate, new long[]{time}, new double[]{value},
                                                        quality);
        }

        // Goes through the full merge, so the value is placed, protected or rejected by the same
        // rules as a whole series.
        return combine(original, combine, storeRule, overrideProtection, timeComparisonInterval, timeComparisonMethod);
    }

    /**
     * Decides whether two epoch-millisecond times count as one instant for offset checks and for
     * snapping in normalizeTimes; the arguments are modified locally, never the caller's values.
     */
    private boolean isSameTime(long time1, long time2) throws DataSetTimeSeriesIllegalArgumentException {
        boolean result;
        switch(_timeComparisonMethod) {
            case COMPARE_NORMAL_TIMES:
                result = time1 == time2;
                break;
            case COMPARE_TRUNCATED_TIMES:
                // Each time drops to the start of its interval bucket measured from the epoch;
                // with 900000 ms, 10:07 and 10:14 both become 10:00 and match, while 10:14 and
                // 10:16 do not.
                time1 -= (time1 % _timeComparisonInterval);
                time2 -= (time2 % _timeComparisonInterval);
                result = time1 == time2;
                break;
            case COMPARE_ROUNDED_TIMES:
                // Adding half the interval before truncating rounds to the nearest bucket; with
                // 3600000 ms, 12:20 becomes 12:50 and then 12:00, and 12:00 becomes 12:30 and then
                // 12:00, so they match.
                time1 += (_timeComparisonInterval / 2);
                time1 -= (time1 % _timeComparisonInterval);
                time2 += (_timeComparisonInterval / 2);
                time2 -= (time2 % _timeComparisonInterval);
                result = time1 == time2;
                break;
            case COMPARE_NEAR_TIMES:
                // A symmetric tolerance rather than a bucket; with 60000 ms, 10:00:00 and 10:00:45
                // differ by 45000 and match, while times 61 seconds apart do not.
                result = Math.abs(time2 - time1) <= _timeComparisonInterval;
                break;
            default:
                // Reached only for an enum constant not listed above.
                throw new DataSetTimeSeriesIllegalArgumentException("\nisSameTime() : Time comparison method (" +
                        _timeComparisonMethod + ") is invalid.\n");
        }
        return result;
    }

    /**
     * @param original time series used as the basis
     * @param combine  time series being merged
     * @throws DataSetException if unable to combine values
     */
    public TimeSeries combine(TimeSeries original, TimeSeries combine) throws DataSetException {
        // Resolves to the TimeSeries overload of cannotCombine, so an undefined offset on either
        // side passes here and the offset is checked again, with time tolerance, in combineValues.
        if (cannotCombine(original, combine)) {
            throw new DataSetTimeSeriesCombineException("""
                                                        Cannot combine:
                                                        """ + original.toString() + "\nWith:\n" + combine.toString());
        }

        // Returns a new series; the inputs end with their original vertical datum state.
        TimeSeries retval = combineValues(original, combine);

        // Rejected and missing values are kept only if both inputs ask to preserve them; either
        // one declining strips them from the result.
        if (!original.getPreserveRejectedAndMissingValues() || !combine.getPreserveRejectedAndMissingValues()) {
            retval.removeRejectedAndMissingValues(false);
        }

        return retval;
    }

    private TimeSeries combineValues(TimeSeries original, TimeSeries combine) throws DataSetException {
        // The original's offset is the reference; an undefined original offset skips the offset
        // comparison entirely.
        IntervalOffset intervalOffset = original.getTimeSeriesIdentifier().getIntervalOffset();
        IntervalOffset dataSetIntervalOffset = combine.getTimeSeriesIdentifier().getIntervalOffset();

        // Offsets are compared with isSameTime, so a truncated, rounded or near comparison can
        // accept slightly different offsets.
        if (intervalOffset.isDefined() && !isSameTime(intervalOffset.getOffsetMillis(), dataSetIntervalOffset
                .getOffsetMillis())) {
            // An offset mismatch is tolerated when either side is empty, since no times actually
            // need aligning.
            if (!original.isEmpty() && !combine.isEmpty()) {
                throw new DataSetTimeSeriesCombineException("Cannot combine:\n" + original.toString()
                                                            + "\n Interval Offset From UTC: " + intervalOffset
                                                            + " Seconds\nWith:\n" + combine.toString()
                                                            + "\nInterval Offset From UTC: " + dataSetIntervalOffset
                                                            + " Seconds\nTime Comparison Method : " +
                                                            _timeComparisonMethod + " (" + _timeComparisonInterval +
                                                            " milliseconds)\n");
            }
        }
        TimeSeries retval;
        // quicker and maintains times if one time series is empty
        if (combine.isEmpty()) {
            // With nothing to merge, the result is a copy of the original, keeping its exact times
            // instead of a rebuilt series.
            retval = TimeSeriesFactory.copy(original);
        } else if (original.isEmpty()) {
            // The combine's datum is kept only when it is also a VerticalDatumContainer; otherwise
            // the mapping yields null and the Optional is empty, so the series is built without a
            // datum.
            Optional<VerticalDatumContainer> verticalDatum =
                    combine.getVerticalDatum().map(v -> v instanceof VerticalDatumContainer?
                                                   (VerticalDatumContainer) v :
                                                   null);
            if (verticalDatum.isPresent()) {
                // The result takes the original's identifier and units but the combine's times,
                // values and quality, so an empty original still sets the metadata of the result.
                retval = TimeSeriesFactory
                        .buildTimeSeries(new TimeSeriesTemplate(original.getTimeSeriesIdentifier(),
                                                                      original.getUnits()),
                                         combine.getTimes(),
                                         combine.getValues(),
                                         combine.getQuality().orElse(null),
                                         verticalDatum.get());
            } else {
                retval = TimeSeriesFactory
                        .buildTimeSeries(new TimeSeriesTemplate(original.getTimeSeriesIdentifier(),
                                                                      original.getUnits()),
                                         combine.getTimes(),
                                         combine.getValues(),
                                         combine.getQuality().orElse(null));
            }
        } else {
            // Only this branch applies the store rule and protection, since only here can both
            // sides have a value at the same time.
            retval = combineValuesAndQuality(original, combine);
        }
        return retval;
    }

    private TimeSeries combineValuesAndQuality(TimeSeries original, TimeSeries combine) throws DataSetException {
        // Read before any conversion so the result and both inputs can be returned to these datums
        // afterwards; either can be null when a series has no datum information.
        String originalCurrentVerticalDatum = getCurrentVerticalDatum(original);
        String combineCurrentVerticalDatum = getCurrentVerticalDatum(combine);
        boolean verticalDatumsDifferent =
                areVerticalDatumsDifferent(originalCurrentVerticalDatum, combineCurrentVerticalDatum);

        try {
            // Converting only when the datums differ avoids changing and restoring the inputs when
            // they can already be compared as they stand.
            if (verticalDatumsDifferent) {
                toNativeVerticalDatum(original);
                toNativeVerticalDatum(combine);
            }

            // A zone id is required for both series because quality integers are keyed by
            // ZonedDateTime and must line up with the value maps built from getData.
            ZoneId originalZoneId = original.getTimeSeriesIdentifier().getIntervalZoneId().orElseThrow(() ->
                    new DataSetTimeSeriesIllegalArgumentException("Unable to combine time series without a time " +
                                                                  "zone"));
            ZoneId combineZoneId = combine.getTimeSeriesIdentifier().getIntervalZoneId().orElseThrow(() ->
                    new DataSetTimeSeriesIllegalArgumentException("Unable to combine time series without a time " +
                                                                  "zone"));

            NavigableMap<ZonedDateTime, Double> originalValues = original.getData();
            // A series without quality gives an empty map, which the merge lambdas treat through
            // getOrDefault and isMissing as unscreened.
            NavigableMap<ZonedDateTime, Integer> originalQuality = original.getQuality()
                    .map(q -> q.getQualityIntegers(original.getTimes(), originalZoneId)).orElse(new TreeMap<>());
            // Incoming times are moved onto matching original keys so that Map.merge sees a
            // collision; without this, near-equal times would become two separate entries.
            NavigableMap<ZonedDateTime, Double> combineValues = normalizeTimes(originalValues, combine.getData());
            NavigableMap<ZonedDateTime, Integer> combineQuality =
                    normalizeTimes(originalQuality, combine.getQuality()
                            .map(q -> q.getQualityIntegers(combine.getTimes(), combineZoneId)).orElse(new TreeMap<>()));

            // Working copies; originalValues and originalQuality stay untouched so the merge
            // lambdas can still read the pre-merge state.
            NavigableMap<ZonedDateTime, Double> newValues = new TreeMap<>(originalValues);
            NavigableMap<ZonedDateTime, Integer> newQuality = new TreeMap<>(originalQuality);

            // DELETE_INSERT first clears every original time from the first through the last
            // incoming time, including times the combine has no value for. For original times 1 to
            // 5 and combine times 2 and 4, times 2, 3 and 4 are removed, unless protected with
            // override off.
            if (_storeRule == TimeSeriesStoreRule.DELETE_INSERT && !combineValues.isEmpty()) {
                ZonedDateTime start = combineValues.firstKey();
                ZonedDateTime end = combineValues.lastKey();

                // Value removal looks up protection in originalQuality while quality removal uses
                // its own entry; both read the same code, so a time is removed from both maps or
                // from neither.
                newValues.entrySet().removeIf(e -> (inTimeWindowInclusive(e.getKey(), start, end))
                                                   && (_overrideProtection || !isProtected(
                        originalQuality.get(e.getKey()))));
                newQuality.entrySet().removeIf(e -> (inTimeWindowInclusive(e.getKey(), start, end))
                                                    && (_overrideProtection || !isProtected(e.getValue())));
            }
            // Map.merge inserts incoming times missing from newValues without calling the lambda,
            // so the rules below apply only where both sides have a value, which after
            // DELETE_INSERT means only the protected times it kept.
            combineValues.forEach((combineTime, combineValue) -> newValues.merge(combineTime, combineValue, (ov, cv) -> {
                boolean originalProtected =
                        isProtected(originalQuality.getOrDefault(combineTime, Quality.emptyQualityValue()));
                boolean combinedProtected =
                        isProtected(combineQuality.getOrDefault(combineTime, Quality.emptyQualityValue()));

                boolean originalMissing =
                        isMissing(originalQuality.getOrDefault(combineTime, Quality.emptyQualityValue()), ov);
                boolean combinedMissing =
                        isMissing(combineQuality.getOrDefault(combineTime, Quality.emptyQualityValue()), cv);

                // A protected original yields only to a protected incoming value or to override;
                // when both are protected, the store rule decides.
                if (originalProtected && !combinedProtected && !_overrideProtection) {
                    return ov;
                }
                return mergeValueSameTime(ov, cv, originalMissing, combinedMissing);
            }));

            // Quality goes through the same protection test as values, so a kept value keeps its
            // own quality.
            combineQuality.forEach((combineTime, combineQualityValue) ->
                                           newQuality.merge(combineTime, combineQualityValue, (ov, cv) -> {
                                               boolean originalProtected =
                                                       isProtected(originalQuality.getOrDefault(combineTime,
                                                                                                Quality.emptyQualityValue()));
                                               boolean combinedProtected =
                                                       isProtected(combineQuality.getOrDefault(combineTime,
                                                                                               Quality.emptyQualityValue()));

                                               // Reads the pre-merge value maps, since missing and
                                               // valid are judged on the values as they were before
                                               // any replacement.
                                               Double originalValue = originalValues.get(combineTime);
                                               Double combineValue = combineValues.get(combineTime);
                                               boolean originalMissing =
                                                       isMissing(originalQuality.getOrDefault(combineTime,
                                                                                              Quality.emptyQualityValue()),
                                                                 originalValue);
                                               boolean combinedMissing =
                                                       isMissing(combineQuality.getOrDefault(combineTime,
                                                                                             Quality.emptyQualityValue()),
                                                                 combineValue);

                                               // Must stay in step with the protection test in the
                                               // value merge, or a kept value could end up paired
                                               // with the incoming quality.
                                               if (originalProtected && !combinedProtected && !_overrideProtection) {
                                                   return ov;
                                               }
                                               return mergeQualitySameTime(
                                                       ov,
                                                       cv,
                                                       originalMissing,
                                                       combinedMissing,
                                                       NumericalConstants.isValidValue(originalValue),
                                                       NumericalConstants.isValidValue(combineValue));
                                           }));

            // Builds the result from the merged maps, still in the native datum when conversion
            // was done.
            TimeSeries timeSeries = buildNewTimeSeries(original, newValues, newQuality);

            try {
                // Returns the result to the original's current datum; on failure it is logged and
                // the result is returned in the native datum.
                resetVerticalDatum(timeSeries, originalCurrentVerticalDatum);
            } catch (DataSetTimeSeriesCombineException e) {
                LOGGER.log(Level.FINE, e, () -> "Unable to convert vertical datum back into the original datum: "
                        + originalCurrentVerticalDatum + " for combined time series:" + timeSeries);
            }

            return timeSeries;
        } finally {
            if (verticalDatumsDifferent) {
                resetVerticalDatum(original, originalCurrentVerticalDatum);
                resetVerticalDatum(combine, combineCurrentVerticalDatum);
            }
        }
    }

    private boolean inTimeWindowInclusive(ZonedDateTime check, ZonedDateTime start, ZonedDateTime end) {
        // Both ends are included through equals, and times in between are tested with isBefore and
        // isAfter, which compare instants.
        return check.equals(start) || check.equals(end) || (check.isBefore(end) && check.isAfter(start));
    }

    private TimeSeries buildNewTimeSeries(TimeSeries original,
                                          NavigableMap<ZonedDateTime, Double> combinedValues,
                                          NavigableMap<ZonedDateTime, Integer> combinedQuality) throws DataSetException {
        // Keys come out of the TreeMap in ascending order, so the times array is sorted and lines
        // up with the values array built next.
        long[] times = combinedValues.keySet()
                .stream()
                .map(ChronoZonedDateTime::toInstant)
                .mapToLong(Instant::toEpochMilli)
                .toArray();
        double[] values = combinedValues.values()
                .stream()
                .mapToDouble(value -> value)
                .toArray();
        // When any quality exists, each value time without a quality entry gets the empty quality
        // value, so the quality array lines up index for index with times and values.
        if (!combinedQuality.isEmpty()) {
            combinedValues.keySet().forEach(z -> combinedQuality.putIfAbsent(z, Quality.emptyQualityValue()));
        }
        int[] quality = combinedQuality.values()
                .stream()
                .mapToInt(i -> i)
                .toArray();
        // The template starts with the original's identifier, units, preserve setting, time window
        // and max gap; the window is replaced below with the merged span or cleared.
        TimeSeriesTemplate timeSeriesTemplate = new TimeSeriesTemplate(original.getTimeSeriesIdentifier(),
                                                                       original.getStartTime().toInstant()
                                                                               .toEpochMilli(),
                                                                       original.getEndTime().toInstant()
                                                                               .toEpochMilli(),
                                                                       original.getUnits(),
                                                                       original.getPreserveRejectedAndMissingValues(),
                                                                       original.getMaxTimeGap());
        TimeSeries retval;
        // Every value may have been deleted, as DELETE_INSERT can do when the incoming series
        // holds no values.
        if (times.length == 0) {
            timeSeriesTemplate.clearTimeWindow();
            Optional<VerticalDatumContainer> verticalDatumContainer =
                    original.getVerticalDatum().map(VerticalDatum::getVerticalDatumContainer);
            if (verticalDatumContainer.isPresent()) {
                retval = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate,
                                                           verticalDatumContainer.get());
            } else {
                retval = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate);
            }
            // Keeps a quality grid on the empty result when the merged quality map had entries, so
            // the result still records that quality was present.
            if (quality.length > 0) {
                retval.addEmptyQualityTx();
            }
        } else {
            // Quality stays null when neither input had quality, since the quality map then has no
            // entries.
            Quality newQuality = null;
            // if combined quality is empty, neither input had quality, in that case, store a null quality grid
            if (quality.length > 0) {
                newQuality = new Quality(quality);
            }

            // The window follows the merged data, so it can grow past the original's start or end
            // when incoming times fall outside it.
            timeSeriesTemplate.setStartTime(times[0]);
            timeSeriesTemplate.setEndTime(times[times.length - 1]);
            Optional<VerticalDatumContainer> verticalDatumContainer =
                    original.getVerticalDatum().map(VerticalDatum::getVerticalDatumContainer);
            if (verticalDatumContainer.isPresent()) {
                retval = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate, times, values, newQuality,
                                                           verticalDatumContainer.get());
            } else {
                retval = TimeSeriesFactory.buildTimeSeries(timeSeriesTemplate, times, values, newQuality);
            }
        }
        return retval;
    }

    /**
     * For each incoming time, the nearest original time at or below it is tried first, then the
     * nearest at or above. Each matched entry is stored under the original's key so merges collide
     * with it.
     */
    private <T> NavigableMap<ZonedDateTime, T> normalizeTimes(NavigableMap<ZonedDateTime, T> originalValues,
                                                              NavigableMap<ZonedDateTime, T> combineValues)
            throws DataSetTimeSeriesIllegalArgumentException {
        NavigableMap<ZonedDateTime, T> retval = new TreeMap<>();
        for (Map.Entry<ZonedDateTime, T> combineEntry : combineValues.entrySet()) {
            // The floor wins when both floor and ceiling match, as can happen with near comparison
            // and a wide interval.
            ZonedDateTime floor = originalValues.floorKey(combineEntry.getKey());
            ZonedDateTime ceiling = originalValues.ceilingKey(combineEntry.getKey());

            if (floor != null && isSameTime(combineEntry.getKey().toInstant().toEpochMilli(),
                                            floor.toInstant().toEpochMilli())) {
                // Several incoming times can snap to one original key; entries are visited in
                // ascending order, so the latest incoming time overwrites the earlier ones.
                retval.put(floor, combineEntry.getValue());
            } else if (ceiling != null && isSameTime(combineEntry.getKey().toInstant().toEpochMilli(),
                                                     ceiling.toInstant().toEpochMilli())) {
                retval.put(ceiling, combineEntry.getValue());
            } else {
                // Incoming times with no match keep their own key and are later added as new
                // points.
                retval.put(combineEntry.getKey(), combineEntry.getValue());
            }
        }
        return retval;
    }

    /**
     * Converts the supplied time series to the native vertical datum, if possible, required for combining
     *
     * @param timeSeries time series to convert
     */
    private void toNativeVerticalDatum(TimeSeries timeSeries) {
        //if we have vertical information convert it
        Optional<VerticalDatum> verticalDatum = timeSeries.getVerticalDatum();

        // A series without datum information is left as is; the failure is logged at FINER and the
        // merge goes ahead in whatever datum the series holds.
        if (verticalDatum.isPresent()) {
            try {
                verticalDatum.get().toNativeVerticalDatum();
            } catch (VerticalDatumException e) {
                LOGGER.log(Level.FINER, e, () -> "No vertical datum information in time series, cannot convert to " +
                        "native datum: " + timeSeries.getTimeSeriesIdentifier());
            }
        }
    }

    /**
     * Gives the current datum name in upper case, or null when the series has no datum or reading
     * it fails.
     */
    private String getCurrentVerticalDatum(TimeSeries timeSeries) {
        Optional<VerticalDatum> verticalDatum = timeSeries.getVerticalDatum();
        String currentVerticalDatum = null;

        if (verticalDatum.isPresent()) {
            try {
                currentVerticalDatum = verticalDatum.get().getCurrentVerticalDatum();
                if (currentVerticalDatum != null) {
                    // Upper case keeps later checks from depending on letter case;
                    // areVerticalDatumsDifferent also compares ignoring case.
                    currentVerticalDatum = currentVerticalDatum.toUpperCase();
                }
            } catch (VerticalDatumException e) {
                LOGGER.log(Level.FINER, e, () -> "No vertical datum information in time series, cannot convert to " +
                        "native datum: " + timeSeries.getTimeSeriesIdentifier());
            }
        }

        return currentVerticalDatum;
    }

    /**
     * The overload used by the instance combine, with the offset-tolerant test below.
     */
    public static boolean cannotCombine(TimeSeries original, TimeSeries combine) {
        return !canCombine(original, combine);
    }

    /**
     * @param original time series to compare to
     * @param combine  time series being merged into original
     * @return true if all of the metadata of the first match the metadata of the other time series
     */
    public static boolean canCombine(TimeSeries original, TimeSeries combine) {
        // Same metadata test as the template overload except for the interval offset.
        TimeSeriesIdentifier originalIdentifier = original.getTimeSeriesIdentifier();
        TimeSeriesIdentifier combineIdentifier = combine.getTimeSeriesIdentifier();

        boolean metadataMatches = original.getUnits().equals(combine.getUnits()) &&
                                  originalIdentifier.getParameter().getBaseParameter()
                                          .equalsIgnoreCase(combineIdentifier.getParameter().getBaseParameter()) &&
                                  originalIdentifier.getParameterType().equals(combineIdentifier.getParameterType()) &&
                                  originalIdentifier.getInterval().equals(combineIdentifier.getInterval()) &&
                                  originalIdentifier.getDuration().equals(combineIdentifier.getDuration());
        // An undefined offset on either side is treated as compatible, which lets single-value
        // combines with a cleared offset join any regular series.
        boolean intervalOffsetMatches = originalIdentifier.getIntervalOffset().isUndefined() ||
                                        combineIdentifier.getIntervalOffset().isUndefined() ||
                                        originalIdentifier.getIntervalOffset()
                                                .equals(combineIdentifier.getIntervalOffset());
        return metadataMatches && intervalOffsetMatches;
    }

    /**
     * A null or not-screened quality never counts as protected; only screened codes are asked for
     * their protection flag.
     */
    private boolean isProtected(Integer quality) {
        if (quality != null && !Quality.isNotScreened_int(quality)) {
            return Quality.isProtected_int(quality);
        }
        return false;
    }

    /**
     * A screened quality decides missing through its flag; otherwise the value itself decides, and
     * a null or invalid value counts as missing.
     */
    private boolean isMissing(Integer quality, Double value) {
        if (quality != null && !Quality.isNotScreened_int(quality)) {
            return Quality.isMissing_int(quality);
        }
        return !NumericalConstants.isValidValue(value);
    }

    /**
     * Called only when both series have a value at the same time and the protection test did not
     * keep the original.
     */
    private Double mergeValueSameTime(Double original, Double combine,
            final boolean originalMissing, final boolean combinedMissing) {
        Double retval = original;

        switch (_storeRule) {
            case DELETE_INSERT:
            case REPLACE_ALL:
                // A replace rule takes any valid incoming value and also an incoming value flagged
                // missing, so missing data can overwrite good data; an invalid value not flagged
                // missing is ignored.
                if (NumericalConstants.isValidValue(combine) || combinedMissing) {
                    retval = combine;
                }
                break;

            case DO_NOT_REPLACE:
                // only replace an original value that is invalid without being flagged as missing
                if (!originalMissing && !NumericalConstants.isValidValue(original)) {
                    // Example: an original that is invalid but screened as not missing is
                    // replaced, while one flagged missing, or a valid one, is kept.
                    retval = combine;
                }
                break;

            case REPLACE_MISSING_VALUES_ONLY:
                // Uses the missing flag from isMissing, so an unscreened invalid original counts
                // as missing and is replaced too.
                if (originalMissing) {
                    retval = combine;
                }
                break;

            case REPLACE_WITH_NON_MISSING:
                // The incoming value must be valid and not flagged missing, so a valid number
                // whose quality says missing is still refused.
                if (NumericalConstants.isValidValue(combine) && !combinedMissing) {
                    retval = combine;
                }
                break;

            // Reached only for a store rule not listed above, which stops the merge with an
            // exception.
            default:
                throw new IllegalArgumentException("Data Storage Rule NOT supported: " + _storeRule);
        }

        return retval;
    }

    /**
     * Merge original quality and combined quality to the resulting quality integer
     *
     * @param original       quality of the original value
     * @param combine        quality of the value being combined
     * @param originalMissing whether the original value is missing
     * @param combineMissing  whether the combined value is missing
     * @param originalValid   whether the original value is valid
     * @param combineValid    whether the combined value is valid
     * @return combined quality
     */
    private Integer mergeQualitySameTime(Integer original, Integer combine, boolean originalMissing,
            boolean combineMissing, boolean originalValid, boolean combineValid) {
        // Applies the same decisions as mergeValueSameTime, with validity passed in precomputed,
        // so a replaced value always takes its incoming quality and a kept value keeps its own.
        // Null codes become the empty quality value.
        Integer retval = original == null ? Quality.emptyQualityValue() : original;

        switch (_storeRule) {
            case DELETE_INSERT:
            case REPLACE_ALL:
                // Mirrors the replace rule for values: the incoming quality is taken when the
                // incoming value is valid or flagged missing.
                if (combineValid || combineMissing) {
                    retval = combine == null ? Quality.emptyQualityValue() : combine;
                }
                break;

            case DO_NOT_REPLACE:
                // only replace an original value that is invalid without being flagged as missing
                if (!originalMissing && !originalValid) {
                    retval = combine == null ? Quality.emptyQualityValue() : combine;
                }
                break;

            case REPLACE_MISSING_VALUES_ONLY:
                if (originalMissing) {
                    retval = combine == null ? Quality.emptyQualityValue() : combine;
                }
                break;

            case REPLACE_WITH_NON_MISSING:
                // Mirrors the REPLACE_WITH_NON_MISSING value test, so quality changes exactly when
                // the value does.
                if (combineValid && !combineMissing) {
                    retval = combine == null ? Quality.emptyQualityValue() : combine;
                }
                break;

            default:
                throw new IllegalArgumentException("Data Storage Rule NOT supported: " + _storeRule);
        }
        return retval;
    }

    /**
     * A null datum name means nothing was recorded and the series is left as is; a conversion
     * failure is wrapped as a combine exception so callers can tell it apart.
     */
    private void resetVerticalDatum(TimeSeries original, String originalCurrentVerticalDatum)
            throws DataSetTimeSeriesCombineException {
        if (originalCurrentVerticalDatum != null) {
            Optional<VerticalDatum> verticalDatum = original.getVerticalDatum();
            if (verticalDatum.isPresent()) {
                try {
                    verticalDatum.get().toVerticalDatum(originalCurrentVerticalDatum);
                } catch (VerticalDatumException e) {
                    throw new DataSetTimeSeriesCombineException(e);
                }
            }
        }
    }

    /**
     * True only when the original has a datum name and the other name differs ignoring case,
     * including when the other is null; an original without a datum never triggers conversion.
     */
    private static boolean areVerticalDatumsDifferent(String originalCurrentVerticalDatum,
                                                      String combineCurrentVerticalDatum) {
        return (originalCurrentVerticalDatum != null && !originalCurrentVerticalDatum.equalsIgnoreCase(
                combineCurrentVerticalDatum));
    }
}
