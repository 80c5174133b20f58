/*
 * Builds the editor's table model from a five-value hourly series with a two-value gap, plus a raw
 * series offset by half an hour, then has the model estimate over every row. The series helper
 * lays values out at a fixed interval from a start time, with zero qualities. A second test gives
 * a model a series with no quality array and asks for the next flagged value.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * Interpolation over a gap in the editor's table model (what Estimate and Estimate Missing do), with raw values at
 * times between the values adding rows of their own.
 */
class VerifyTimeSeriesDataSetTest {
    /**
     * -Float.MAX_VALUE marks a missing value in both the input and the estimate arrays.
     */
    private static final double M = -Float.MAX_VALUE;

    @Test
    void interpolationOverAGapGivesTheStraightLineValuesFlaggedOnTheirRows() {
        int t0 = new HecTime("01May2024 0100").value();
        TimeSeriesContainer values = series(t0, 60, new double[] {10, M, M, 40, 50});
        // Raw times run from 0130 to 0530, between the value times and never equal to any of them.
        TimeSeriesContainer raw = series(t0 + 30, 60, new double[] {1, 2, 3, 4, 5});
        VerifyTimeSeriesDataSet model = new VerifyTimeSeriesDataSet(t0, t0 + 300, raw, values, false);
        int rows = model.getRowCount();
        // Five value times and five raw times, all different, give ten rows.
        assertEquals(10, rows);

        model.provideEstimate(IntStream.range(0, rows).toArray(), true);

        // A straight line from 10 at 0100 to 40 at 0400 gives 20 and 30. Values that are not
        // estimated stay missing.
        assertArrayEquals(new double[] {M, 20, 30, M, M}, model.getEstimateData(), 1e-9);
        // the values of 0200 and 0300 are on rows 2 and 4 (raw-only rows between them)
        int[] flagged = IntStream.range(0, rows).filter(row -> model.getEstimateFlag(row).contains("I")).toArray();
        // The failure message lists every row's flag.
        assertArrayEquals(new int[] {2, 4}, flagged, java.util.Arrays.toString(IntStream.range(0, rows).mapToObj(model::getEstimateFlag).toArray()));
    }

    @Test
    void nextFlaggedValueOfASeriesWithoutQualitiesFindsNone() {
        int t0 = new HecTime("01May2024 0100").value();
        TimeSeriesContainer values = series(t0, 60, new double[] {10, M, 30});
        values.quality = null;  // a DSS series stored without qualities
        VerifyTimeSeriesDataSet model = new VerifyTimeSeriesDataSet(t0, t0 + 180, null, values, false);

        // -1 is returned when no flagged value follows the start row given.
        assertEquals(-1, model.getNextFlaggedValue(-1, true));
    }

    private static TimeSeriesContainer series(int start, int interval, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/EST/FLOW//1HOUR/OBS/";
        tsc.units = "CFS";
        tsc.type = "INST-VAL";
        tsc.interval = interval;
        tsc.values = values;
        tsc.quality = new int[values.length];
        tsc.numberValues = values.length;
        tsc.times = IntStream.range(0, values.length).map(i -> start + interval * i).toArray();
        return tsc;
    }
}
