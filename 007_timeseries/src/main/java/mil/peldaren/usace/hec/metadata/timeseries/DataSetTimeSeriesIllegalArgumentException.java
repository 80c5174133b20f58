package mil.peldaren.usace.hec.metadata.timeseries;

/**
 * A time-series argument that cannot be used, such as times and values of different lengths.
 */
public class DataSetTimeSeriesIllegalArgumentException extends DataSetTimeSeriesException {
    private static final long serialVersionUID = 1L;

    public DataSetTimeSeriesIllegalArgumentException(String message) {
        super(message);
    }

    public DataSetTimeSeriesIllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
