package hec.db;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Controls discovery of and access to the {@link DataAccessFactory}.
 */
public final class ConnectionFactory {

    /**
     * One cached factory per DbConnection, shared across threads. Lookups depend on DbConnection
     * equals and hashCode. ConcurrentHashMap rejects null keys and values with
     * NullPointerException, which is what setInstance documents.
     */
    private static final Map<DbConnection, DataAccessFactory> DATA_ACCESS_FACTORIES
            = new ConcurrentHashMap<>();

    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private ConnectionFactory() {
        throw new AssertionError("Utility class");
    }

    /**
     * @param dbConnection the connection properties for database access.
     * @return the DataAccessFactory for the given connection.
     * @throws DbPluginNotFoundException if a DataAccessFactory cannot be found.
     */
    public static DataAccessFactory newInstance(DbConnection dbConnection)
            throws DbPluginNotFoundException {
        return newInstance(dbConnection, null);
    }

    /**
     * @param dbConnection  the connection properties for database access.
     * @param extraMetaData additional database access metadata.
     * @return the cached DataAccessFactory for a valid connection, otherwise the one
     *         loaded by a plugin.
     * @throws DbPluginNotFoundException if a DataAccessFactory cannot be found.
     */
    public static DataAccessFactory newInstance(DbConnection dbConnection, Object extraMetaData)
            throws DbPluginNotFoundException {
        // Only a valid connection is looked up in the cache. An invalid one always goes to the
        // plugin, even if an equal key was stored earlier.
        if (dbConnection.isValid()) {
            final DataAccessFactory dataAccessFactory = DATA_ACCESS_FACTORIES.get(dbConnection);
            if (dataAccessFactory != null) {
                return dataAccessFactory;
            }
        }

        DataAccessFactory dataAccessFactory
                = getDataAccessFactoryFromService(dbConnection, extraMetaData);
        // The loader ran but put no factory under this connection, so the plugin key is reported
        // instead of returning null.
        if (dataAccessFactory == null) {
            throw new DbPluginNotFoundException(dbConnection.getPluginKey());
        }
        return dataAccessFactory;
    }

    /**
     * Attempt to retrieve a DataAccessFactory from a plugin registered under the
     * connection's plugin key.
     *
     * @param dbConnection  the connection properties
     * @param extraMetaData optional objects that may be needed to load a DataAccessFactory
     * @return the DataAccessFactory loaded by a plugin.
     * @throws DbPluginNotFoundException if a plugin is not found to load the DataAccessFactory.
     */
    private static DataAccessFactory getDataAccessFactoryFromService(
            DbConnection dbConnection, Object extraMetaData) throws DbPluginNotFoundException {
        final String pluginKey = dbConnection.getPluginKey();
        // The plugin key is used as a Lookup folder path. If several loaders are registered there,
        // lookup returns just one of them.
        final Lookup lookup = Lookups.forPath(pluginKey);
        final DataAccessFactoryLoader dataAccessFactoryLoader
                = lookup.lookup(DataAccessFactoryLoader.class);

        if (dataAccessFactoryLoader != null) {
            // loadFactory returns nothing, so the loader must register its factory under a key
            // equal to dbConnection, for example through setInstance. Otherwise the read below
            // yields null.
            dataAccessFactoryLoader.loadFactory(dbConnection, extraMetaData);
            return DATA_ACCESS_FACTORIES.get(dbConnection);
        } else
            throw new DbPluginNotFoundException("Could not find the" +
                    " DataAccessFactoryLoader service implementation.", pluginKey);
    }

    /**
     * Retrieve an existing DataAccessFactory by its DbConnection (if it has previously been set).
     *
     * @param dbConnection the initial connection properties for a database connection.
     * @return The DataAccessFactory, if it exists.
     */
    public static DataAccessFactory getInstance(DbConnection dbConnection) {
        // An invalid connection yields null without touching the map, the same result as a cache
        // miss.
        DataAccessFactory dataAccessFactory = null;
        if (dbConnection.isValid()) {
            dataAccessFactory = DATA_ACCESS_FACTORIES.get(dbConnection);
        }
        return dataAccessFactory;
    }

    /**
     * Set or override a fully-built DataAccessFactory by its DbConnection.
     *
     * @param dbConnection      the initial connection properties
     * @param dataAccessFactory the data access factory to store
     * @throws NullPointerException if dbConnection or dataAccessFactory are {@code null}.
     */
    public static void setInstance(DbConnection dbConnection, DataAccessFactory dataAccessFactory) {
        // Replaces any factory already stored for an equal connection.
        DATA_ACCESS_FACTORIES.put(dbConnection, dataAccessFactory);
    }

    /**
     * Update an existing DataAccessFactory by its DbConnection (if it has previously been set).
     *
     * @param dbConnection      the initial connection properties for a database connection.
     * @param dataAccessFactory the DAO access factory to update.
     * @throws NullPointerException         if dbConnection or dataAccessFactory are {@code null}.
     * @throws InvalidDbConnectionException if {@code dbConnection} is invalid.
     */
    public static void updateInstance(
            DbConnection dbConnection, DataAccessFactory dataAccessFactory)
            throws InvalidDbConnectionException {


        if (!dbConnection.isValid()) {
            throw new InvalidDbConnectionException(dbConnection);
        }

        final Set<Map.Entry<DbConnection, DataAccessFactory>> entrySet
                = DATA_ACCESS_FACTORIES.entrySet();

        // Moves the factory to a new key: the first key already holding an equal factory is
        // dropped before the put. Only one such key is removed. The ConcurrentHashMap iterator
        // does not throw if other threads change the map meanwhile.
        for (Map.Entry<DbConnection, DataAccessFactory> entry : entrySet) {
            if (entry.getValue().equals(dataAccessFactory)) {
                DATA_ACCESS_FACTORIES.remove(entry.getKey());
                break;
            }
        }

        setInstance(dbConnection, dataAccessFactory);
    }

    /**
     * Remove a DataAccessFactory by its DbConnection.
     *
     * @param dbConnection the initial connection properties
     * @return The removed DataAccessFactory or null if not found.
     * @throws NullPointerException         if {@code dbConnection} is {@code null}.
     * @throws InvalidDbConnectionException if {@code dbConnection} is invalid.
     */
    public static DataAccessFactory removeInstance(DbConnection dbConnection)
            throws InvalidDbConnectionException {

        if (!dbConnection.isValid()) {
            throw new InvalidDbConnectionException(dbConnection);
        }
        return DATA_ACCESS_FACTORIES.remove(dbConnection);
    }

    /**
     * Retrieve all DataAccessFactory instances that are in-use.
     *
     * @return An unmodifiable view of all DataAccessFactory objects or an empty
     *         collection if no factories are in-use.
     */
    public static Collection<DataAccessFactory> getInstances() {
        // values() is a live view, so the returned collection reflects later puts and removes.
        // Only changes made through it are blocked.
        Collection<DataAccessFactory> factoryCollection = DATA_ACCESS_FACTORIES.values();
        return Collections.unmodifiableCollection(factoryCollection);
    }

    /**
     * Closes every DataAccessFactory in use. This method should be called
     * before shutting-down this application runtime.
     */
    public static void shutdown() {
        // Closing leaves every entry in the map. If one close throws, the factories after it in
        // iteration order are not closed.
        final Collection<DataAccessFactory> instances = getInstances();
        for (DataAccessFactory dataAccessFactory : instances) {
            dataAccessFactory.close();
        }
    }

}
