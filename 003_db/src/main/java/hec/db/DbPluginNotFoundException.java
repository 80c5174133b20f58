/*
 * Checked exception for a connection whose plugin key no plugin serves; both constructors end the
 * message with the quoted key.
 */
package hec.db;

/**
 * No plugin serves the connection's plugin key.
 */
public class DbPluginNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbPluginNotFoundException(String pluginKey) {
        // Uses a default message, then goes through the two-argument constructor so the key is
        // appended the same way, e.g. "No data access plugin found (plugin key 'x')".
        this("No data access plugin found", pluginKey);
    }

    public DbPluginNotFoundException(String message, String pluginKey) {
        super(message + " (plugin key '" + pluginKey + "')");
    }
}
