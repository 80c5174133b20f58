package mil.peldaren.usace.hec.metadata;

/**
 * A vertical datum is unknown or cannot be converted.
 */
public class VerticalDatumException extends Exception {
    private static final long serialVersionUID = 1L;

    public VerticalDatumException(String message) {
        super(message);
    }

    public VerticalDatumException(Throwable cause) {
        super(cause);
    }
}
