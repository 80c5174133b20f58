// Stand-in for HEC's hec.data.DataSetException (not served): a data-set error that CwmsRatingDao methods declare,
// and the root of DataSetIllegalArgumentException. Unchecked: 002 throws it from a lambda (DisplayOracleTS) and
// from a method that declares none (VerifyTimeSeriesDataSet.extractTemplate).
package hec.data;

public class DataSetException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DataSetException() {
    }

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(Throwable cause) {
        super(cause);
    }
}
