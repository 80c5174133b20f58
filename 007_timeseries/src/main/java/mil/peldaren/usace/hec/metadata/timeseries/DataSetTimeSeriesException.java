/*
 * Base of the time-series exceptions; DataSetTimeSeriesIllegalArgumentException extends it, so
 * catching this type also catches bad time-series arguments.
 */
package mil.peldaren.usace.hec.metadata.timeseries;

import mil.peldaren.usace.hec.metadata.DataSetException;

/**
 * A time series cannot be built or changed.
 */
public class DataSetTimeSeriesException extends DataSetException {
    private static final long serialVersionUID = 1L;

    public DataSetTimeSeriesException(String message) {
        super(message);
    }

    public DataSetTimeSeriesException(Throwable cause) {
        super(cause);
    }
}
