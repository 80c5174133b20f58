package mil.peldaren.usace.hec.metadata;

/**
 * Values cannot be converted between two units.
 */
public class UnitsConversionException extends DataSetException {
    private static final long serialVersionUID = 1L;

    public UnitsConversionException(String message) {
        super(message);
    }

    public UnitsConversionException(Throwable cause) {
        super(cause);
    }
}
