/*
 * Checked exception for a failed database read or write, built with a message and optionally its
 * cause; DbNoDataFoundException extends it.
 */
package hec.db;

/**
 * Reading or writing the database failed.
 */
public class DbIoException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbIoException(String message) {
        super(message);
    }

    public DbIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
