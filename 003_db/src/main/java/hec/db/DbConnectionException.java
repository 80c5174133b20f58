package hec.db;

/**
 * The database cannot be reached.
 */
public class DbConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
