// Stand-in for HEC's hec.data.DataSetException (not served): a data-set error that CwmsRatingDao methods declare,
// and the root of DataSetIllegalArgumentException.
package hec.data;

public class DataSetException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataSetException() {
    }

    public DataSetException(String message) {
        super(message);
    }
}
