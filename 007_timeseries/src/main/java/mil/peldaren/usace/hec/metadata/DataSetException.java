package mil.peldaren.usace.hec.metadata;

/**
 * Root of the checked exceptions of the time-series model.
 */
public class DataSetException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(Throwable cause) {
        super(cause);
    }
}
