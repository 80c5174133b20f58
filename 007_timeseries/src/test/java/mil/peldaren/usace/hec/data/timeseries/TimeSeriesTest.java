/*
 * Builds small daily flow series and checks what a built TimeSeries reports and how it changes:
 * counts of missing, questionable and rejected values, trimming of a missing tail, removal of
 * rejected and missing values, unit-system conversion, and refusal of inconsistent input. Every
 * series comes from daily(), which gives the builder one start time and the values, so the daily
 * interval of the identifier spaces out the remaining times.
 */
package mil.peldaren.usace.hec.data.timeseries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;

import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import org.junit.jupiter.api.Test;

class TimeSeriesTest {
    private static final long START = Instant.parse("2024-03-01T00:00:00Z").toEpochMilli();
    /**
     * Marker the tests use for a missing value; it is the most negative float, held as a double.
     */
    private static final double M = -Float.MAX_VALUE;

    private static TimeSeriesBuilder daily(double... values) throws DataSetException {
        // No units are passed here, yet the unit test expects cfs.
        return TimeSeriesBuilder.createBuilder(
                TimeSeriesIdentifierFactory.from(new OfficeId("SWT"), "Keys.Flow.Ave.1Day.1Day.Rev", null), null)
                .withTimes(new long[]{START})
                .withValues(values);
    }

    @Test
    void statisticsCountAndTrimmingDropsMissingTail() throws DataSetException {
        // Six daily values over a window from START to START plus five days, one day per value.
        TimeSeries series = daily(1, M, 3, 4, M, M)
                .withQuality(new Quality(new int[]{9, 5, 17, 3, 0, 5}))
                .withTimeWindow(Instant.ofEpochMilli(START), Instant.ofEpochMilli(START + 5 * 86_400_000L))
                .build();
        TimeSeriesStatistics statistics = series.getTimeSeriesStatistics();
        assertEquals(3, statistics.getNumberValuesMissing());
        assertEquals(1, statistics.getNumberValuesQuestion());
        assertEquals(1, statistics.getNumberValuesReject());
        // After setCountMissing(true, false) the missing count is expected to drop from three to
        // one, so the count depends on these flags and not only on the values.
        series.getTimeSeriesStatistics().setCountMissing(true, false);
        assertEquals(1, series.getTimeSeriesStatistics().getNumberValuesMissing());

        // Only the trailing run of missing values goes; the M in second place stays, and the end
        // time moves from START plus five days to START plus three.
        series.trimTail();
        assertArrayEquals(new double[]{1, M, 3, 4}, series.getValues());
        assertEquals(START + 3 * 86_400_000L, series.getEndTime().toInstant().toEpochMilli());

        // With the argument true only the 4 is expected to survive, so the values 1 and 3 are
        // removed along with the missing one.
        series.removeRejectedAndMissingValues(true);
        assertArrayEquals(new double[]{4}, series.getValues());
    }

    @Test
    void unitSystemChangeConvertsValuesButNotMissingOnes() throws DataSetException {
        TimeSeries series = daily(100, M).build();
        assertEquals("cfs", series.getUnits().toString());
        // 100 cfs times 0.028316846592 cubic metres per cubic foot gives 2.8316846592 cms, while
        // the missing marker M is left unconverted.
        series.changeUnitSystem(UnitUtil.SI_SYSTEM);
        assertEquals("cms", series.getUnits().toString());
        assertEquals(2.8316846592, series.getValues()[0], 1e-9);
        assertEquals(M, series.getValues()[1]);
        // Converting back is expected to return 100 within 1e-9.
        series.changeUnitSystem(UnitUtil.ENGLISH_SYSTEM);
        assertEquals(100, series.getValues()[0], 1e-9);
    }

    @Test
    void mismatchedLengthsAreRefused() throws DataSetException {
        // Build is expected to refuse a quality built from 3 against two values.
        TimeSeriesBuilder builder = daily(1, 2).withQuality(new Quality(3));
        assertThrows(DataSetTimeSeriesIllegalArgumentException.class, builder::build);
        TimeSeries series = daily(1, 2).build();
        // set is expected to throw for times given in decreasing order.
        assertThrows(DataSetTimeSeriesIllegalArgumentException.class,
                     () -> series.set(new long[]{START + 1, START}, new double[]{1, 2}, null));
    }
}
