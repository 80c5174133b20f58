package mil.peldaren.usace.hec.metadata;

/**
 * A data set argument that cannot be used, such as a malformed time-series identifier.
 */
public class DataSetIllegalArgumentException extends DataSetException {
    private static final long serialVersionUID = 1L;

    public DataSetIllegalArgumentException(String message) {
        super(message);
    }

    public DataSetIllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
