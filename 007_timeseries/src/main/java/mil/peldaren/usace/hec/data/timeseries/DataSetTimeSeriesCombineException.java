/*
 * Checked DataSetException raised when two time series cannot be combined, created from either a
 * message describing the conflict or an underlying cause.
 */
package mil.peldaren.usace.hec.data.timeseries;

import mil.peldaren.usace.hec.metadata.DataSetException;

/**
 * Two time series cannot be combined.
 */
public class DataSetTimeSeriesCombineException extends DataSetException {
    private static final long serialVersionUID = 1L;

    public DataSetTimeSeriesCombineException(String message) {
        super(message);
    }

    public DataSetTimeSeriesCombineException(Throwable cause) {
        super(cause);
    }
}
