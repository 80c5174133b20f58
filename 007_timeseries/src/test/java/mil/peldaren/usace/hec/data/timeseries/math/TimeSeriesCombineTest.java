/*
 * Exercises TimeSeriesCombine.combine, which merges an incoming series into an original one under
 * a store rule, with optional override of protected values and, in the longer form, a time
 * comparison method and interval. Two fixed hourly series, original() and incoming(), are merged
 * under each rule and compared by assertValues, which treats any invalid value as missing. Another
 * test rebuilds incoming through a different template to show a missing row being dropped, and the
 * last two merge one value between two times a minute apart to show how each comparison method
 * matches times and which intervals are refused.
 */
package mil.peldaren.usace.hec.data.timeseries.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;

import mil.peldaren.usace.hec.data.timeseries.DataSetTimeSeriesCombineException;
import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import org.junit.jupiter.api.Test;

class TimeSeriesCombineTest {
    private static final long HOUR = 3_600_000L;
    private static final long T0 = Instant.parse("2024-03-01T10:00:00Z").toEpochMilli();
    /**
     * Missing marker; assertValues checks it by validity, not equality.
     */
    private static final double M = -Float.MAX_VALUE;
    private static final int OKAY = 3;
    private static final int MISSING = 5;
    /**
     * Sets the top bit on OKAY, giving 0x80000003, a negative int;
     * eachStoreRuleMergesAndKeepsProtectedValues reads this bit back through
     * Quality.isProtected_int.
     */
    private static final int PROTECTED_OKAY = OKAY | 0x80000000;

    private static TimeSeries series(long[] times, double[] values, int[] quality) throws DataSetException {
        // Interval 0 makes the identifier irregular, so each value carries its own time and times
        // need not be evenly spaced.
        TimeSeriesIdentifier id = TimeSeriesIdentifierFactory.from(new OfficeId("SWT"), "Keys.Flow.Inst.0.0.Raw",
                                                                   NumericalConstants.UTC_ZONEID);
        return TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(id), times, values, new Quality(quality));
    }

    /** 10..14h: 1, missing, 3 (protected), 4, 5. */
    private static TimeSeries original() throws DataSetException {
        return series(new long[]{T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 3 * HOUR, T0 + 4 * HOUR},
                      new double[]{1, M, 3, 4, 5}, new int[]{OKAY, MISSING, PROTECTED_OKAY, OKAY, OKAY});
    }

    /** 10, 11, 12 and 14h (none at 13h): 10, 20, 30, missing. */
    private static TimeSeries incoming() throws DataSetException {
        return series(new long[]{T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 4 * HOUR},
                      new double[]{10, 20, 30, M}, new int[]{OKAY, OKAY, OKAY, MISSING});
    }

    private static void assertValues(double[] expected, TimeSeries actual) {
        double[] values = actual.getValues();
        // The message supplier runs only on failure, printing the whole series.
        assertEquals(expected.length, values.length, actual::toString);
        for (int i = 0; i < expected.length; i++) {
            // An expected M only asks that the value be invalid, so whatever marker combine writes
            // for missing passes.
            if (expected[i] == M) {
                assertFalse(NumericalConstants.isValidValue(values[i]), "missing at " + i);
            } else {
                assertEquals(expected[i], values[i], 1e-9, "value at " + i);
            }
        }
    }

    private static TimeSeries combine(TimeSeriesStoreRule rule, boolean overrideProtection) throws DataSetException {
        // Each call builds fresh series, so no result depends on an earlier merge.
        return TimeSeriesCombine.combine(original(), incoming(), rule, overrideProtection);
    }

    @Test
    void eachStoreRuleMergesAndKeepsProtectedValues() throws DataSetException {
        // REPLACE_ALL traced hour by hour: 10h and 11h take 10 and 20, 12h keeps the protected 3,
        // 13h keeps 4 as nothing comes in, and 14h takes the incoming missing value over 5.
        assertValues(new double[]{10, 20, 3, 4, M}, combine(TimeSeriesStoreRule.REPLACE_ALL, false));
        // DO_NOT_REPLACE leaves the original as it was.
        assertValues(new double[]{1, M, 3, 4, 5}, combine(TimeSeriesStoreRule.DO_NOT_REPLACE, false));
        // Only the 11h missing value is filled, with 20.
        assertValues(new double[]{1, 20, 3, 4, 5}, combine(TimeSeriesStoreRule.REPLACE_MISSING_VALUES_ONLY, false));
        // As REPLACE_ALL, except the incoming missing value at 14h does not replace 5.
        assertValues(new double[]{10, 20, 3, 4, 5}, combine(TimeSeriesStoreRule.REPLACE_WITH_NON_MISSING, false));

        // delete insert: the 13h value goes with the window, the protected 12h value stays
        TimeSeries deleteInsert = combine(TimeSeriesStoreRule.DELETE_INSERT, false);
        assertValues(new double[]{10, 20, 3, M}, deleteInsert);
        // The times confirm four rows, with 13h gone and 14h still present.
        assertArrayEquals(new long[]{T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 4 * HOUR}, deleteInsert.getTimes());
        // The kept 12h value also keeps its protection bit.
        assertTrue(Quality.isProtected_int(deleteInsert.getQuality().orElseThrow().getIntQuality()[2]));
    }

    @Test
    void overridingProtectionReplacesProtectedValue() throws DataSetException {
        TimeSeries merged = combine(TimeSeriesStoreRule.REPLACE_ALL, true);
        // With protection overridden, 12h takes 30; the rest matches the REPLACE_ALL result.
        assertValues(new double[]{10, 20, 30, 4, M}, merged);
        // The quality becomes the incoming OKAY, so the protection bit is gone as well.
        assertEquals(OKAY, merged.getQuality().orElseThrow().getIntQuality()[2]);
    }

    @Test
    void missingValuesAreDroppedUnlessBothPreserveThem() throws DataSetException {
        TimeSeriesIdentifier id = original().getTimeSeriesIdentifier();
        TimeSeriesTemplate dropping = new TimeSeriesTemplate(id, T0, T0 + 4 * HOUR, null, false, 0);
        // incoming() is built three times here only to take its times, values and quality.
        TimeSeries incoming = TimeSeriesFactory.buildTimeSeries(dropping, incoming().getTimes(),
                                                                incoming().getValues(), incoming().getQuality().get());
        TimeSeries merged = TimeSeriesCombine.combine(original(), incoming, TimeSeriesStoreRule.REPLACE_ALL, false);
        // Four values instead of five: the 14h row, where the incoming value is missing,
        // disappears entirely rather than keeping 5 or taking the missing value as it does with
        // the template of series().
        assertValues(new double[]{10, 20, 3, 4}, merged);
    }

    /** Original at 10:00 and 10:01; one value at 10:00:40 merged by each comparison method. */
    private static TimeSeries combineAt40s(TimeComparisonMethod method, long interval) throws DataSetException {
        TimeSeries original = series(new long[]{T0, T0 + 60_000}, new double[]{1, 2}, new int[]{OKAY, OKAY});
        TimeSeries incoming = series(new long[]{T0 + 40_000}, new double[]{99}, new int[]{OKAY});
        return TimeSeriesCombine.combine(original, incoming, TimeSeriesStoreRule.REPLACE_ALL, false, interval, method);
    }

    @Test
    void eachTimeComparisonMethodMatchesTimes() throws DataSetException {
        // Exact times: 10:00:40 matches neither, so 99 is inserted between 1 and 2.
        assertValues(new double[]{1, 99, 2}, combineAt40s(TimeComparisonMethod.COMPARE_NORMAL_TIMES, 60_000));
        // Truncated to the one-minute interval, 10:00:40 becomes 10:00 and replaces 1.
        assertValues(new double[]{99, 2}, combineAt40s(TimeComparisonMethod.COMPARE_TRUNCATED_TIMES, 60_000));
        // Rounded, 10:00:40 becomes 10:01 and replaces 2.
        assertValues(new double[]{1, 99}, combineAt40s(TimeComparisonMethod.COMPARE_ROUNDED_TIMES, 60_000));
        // Near within 30 seconds: 10:00:40 is 20 seconds from 10:01 and 40 from 10:00, so it
        // replaces 2.
        assertValues(new double[]{1, 99}, combineAt40s(TimeComparisonMethod.COMPARE_NEAR_TIMES, 30_000));
        // Within 10 seconds neither time is near enough, so 99 is inserted as with exact times.
        assertValues(new double[]{1, 99, 2}, combineAt40s(TimeComparisonMethod.COMPARE_NEAR_TIMES, 10_000));
    }

    @Test
    void truncatingOrRoundingToNoIntervalIsRefused() {
        // Truncating or rounding to a zero interval is refused, as is a negative tolerance for
        // near times; a zero tolerance for near times is not tested.
        assertThrows(DataSetTimeSeriesCombineException.class,
                     () -> combineAt40s(TimeComparisonMethod.COMPARE_TRUNCATED_TIMES, 0));
        assertThrows(DataSetTimeSeriesCombineException.class,
                     () -> combineAt40s(TimeComparisonMethod.COMPARE_ROUNDED_TIMES, 0));
        assertThrows(DataSetTimeSeriesCombineException.class,
                     () -> combineAt40s(TimeComparisonMethod.COMPARE_NEAR_TIMES, -1));
    }
}
