package mil.peldaren.usace.hec.data.timeseries.adapter;

import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;

/**
 * Converts adapted time-series data into a type; implementations are found as services
 * (META-INF/services/mil.peldaren.usace.hec.data.timeseries.adapter.TimeSeriesDataConverter).
 *
 * @param <T> the type converted to
 */
public interface TimeSeriesDataConverter<T> {
    boolean canConvertTo(Class<?> destinationType);

    T convert(TimeSeriesDataAdapter adapter) throws DataSetTimeSeriesIllegalArgumentException;
}
