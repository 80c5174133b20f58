package mil.peldaren.usace.hec.data.timeseries.math;

import java.util.Arrays;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;

/**
 * Derives from a series the series a template asks for: the template's identifier and units (values converted),
 * and only the values within the template's time window if it has one.
 */
public final class TimeSeriesDerive {
    /**
     * @throws DataSetException if the units cannot be converted or the result cannot be built
     */
    public TimeSeries derive(TimeSeries timeSeries, TimeSeriesTemplate template) throws DataSetException {
        long[] times = timeSeries.getTimes();
        double[] values = timeSeries.getValues();
        int[] quality = timeSeries.getQuality().map(Quality::getIntQuality).orElse(null);
        int from = 0;
        int to = times.length;
        if (template.getStartTime() != TimeSeriesTemplate.UNDEFINED_TIME) {
            while (from < to && times[from] < template.getStartTime()) {
                from++;
            }
        }
        if (template.getEndTime() != TimeSeriesTemplate.UNDEFINED_TIME) {
            while (to > from && times[to - 1] > template.getEndTime()) {
                to--;
            }
        }
        values = Arrays.copyOfRange(values, from, to);
        if (!timeSeries.getUnits().equals(template.getUnits())) {
            UnitUtil.convert(values, timeSeries.getUnits(), template.getUnits());
        }
        VerticalDatumContainer verticalDatum = timeSeries.getVerticalDatum()
                .map(v -> (VerticalDatumContainer) v)
                .orElse(null);
        return TimeSeriesFactory.buildTimeSeries(template, Arrays.copyOfRange(times, from, to), values,
                                                 quality == null ? null : new Quality(Arrays.copyOfRange(quality, from, to)),
                                                 verticalDatum);
    }
}
