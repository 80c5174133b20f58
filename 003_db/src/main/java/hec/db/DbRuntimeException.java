package hec.db;

/**
 * A database exception thrown where no checked exception may be.
 */
public class DbRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DbRuntimeException(Throwable cause) {
        super(cause);
    }
}
