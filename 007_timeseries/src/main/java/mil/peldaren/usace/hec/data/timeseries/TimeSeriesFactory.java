package mil.peldaren.usace.hec.data.timeseries;

import java.time.Instant;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;

/**
 * Builds time series after a {@link TimeSeriesTemplate}: its identifier, units, time window and settings.
 */
public final class TimeSeriesFactory {
    private TimeSeriesFactory() {
        throw new AssertionError("Utility class");
    }

    public static TimeSeries buildTimeSeries(TimeSeriesTemplate template) throws DataSetException {
        return buildTimeSeries(template, null, null, null, null);
    }

    public static TimeSeries buildTimeSeries(TimeSeriesTemplate template, VerticalDatumContainer verticalDatum)
            throws DataSetException {
        return buildTimeSeries(template, null, null, null, verticalDatum);
    }

    public static TimeSeries buildTimeSeries(TimeSeriesTemplate template, long[] times, double[] values,
                                             Quality quality) throws DataSetException {
        return buildTimeSeries(template, times, values, quality, null);
    }

    /**
     * @param quality       a code per value, or null for none
     * @param verticalDatum the datum of the values, or null for none
     * @throws DataSetException if times, values and quality do not fit together
     */
    public static TimeSeries buildTimeSeries(TimeSeriesTemplate template, long[] times, double[] values,
                                             Quality quality, VerticalDatumContainer verticalDatum)
            throws DataSetException {
        return TimeSeriesBuilder.createBuilder(template.getTimeSeriesIdentifier(), template.getUnits())
                .withTimes(times)
                .withValues(values)
                .withQuality(quality)
                .withVerticalDatum(verticalDatum)
                .withPreserveRejectedAndMissingValues(template.getPreserveRejectedAndMissingValues())
                .withMaxTimeGap(template.getMaxTimeGap())
                .withTimeWindow(toInstant(template.getStartTime()), toInstant(template.getEndTime()))
                .build();
    }

    private static Instant toInstant(long time) {
        return time == TimeSeriesTemplate.UNDEFINED_TIME ? null : Instant.ofEpochMilli(time);
    }

    public static TimeSeries copy(TimeSeries timeSeries) {
        return TimeSeriesBuilder.copy(timeSeries);
    }
}
