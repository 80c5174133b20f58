package hec.db;

/**
 * A plugin's service, found by {@link ConnectionFactory} at {@code Lookups.forPath(pluginKey)} (for instance
 * registered in {@code META-INF/namedservices/<pluginKey>/hec.db.DataAccessFactoryLoader}).
 */
public interface DataAccessFactoryLoader {

    /**
     * Makes the plugin's {@link DataAccessFactory} for the connection and registers it with
     * {@link ConnectionFactory#setInstance(DbConnection, DataAccessFactory)}.
     *
     * @param dbConnection  the connection properties
     * @param extraMetaData what else the plugin needs to connect (may be null)
     */
    void loadFactory(DbConnection dbConnection, Object extraMetaData);
}
