package hec.db;

/**
 * The database holds nothing under the name asked for.
 */
public class DbNoDataFoundException extends DbIoException {
    private static final long serialVersionUID = 1L;

    public DbNoDataFoundException(String message) {
        super(message);
    }
}
