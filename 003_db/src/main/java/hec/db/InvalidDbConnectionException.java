package hec.db;

/**
 * The connection properties lack the plugin key or the database address.
 */
public class InvalidDbConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidDbConnectionException(DbConnection dbConnection) {
        super("Invalid database connection: " + dbConnection);
    }
}
