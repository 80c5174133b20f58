package hec.db;

import hec.db.cwms.DataAccessKey;

/**
 * Gives access to one database: its DAOs, and keys (connections) for them to work with. A plugin makes it for a
 * {@link DbConnection}; {@link ConnectionFactory} keeps it.
 */
public interface DataAccessFactory {

    /**
     * @param daoClass the DAO interface wanted, e.g. {@code CwmsTimeSeriesDao.class}
     * @return the plugin's implementation, or null if it has none
     */
    <T> T getDao(Class<T> daoClass);

    /**
     * @param name who uses the key (shown as the client of the connection)
     * @return a key to pass to the DAOs; closing it gives its connection back
     * @throws DbConnectionException if the database cannot be reached
     */
    DataAccessKey getDataAccessKey(String name) throws DbConnectionException;

    /**
     * Connects to the database, checking that it can be reached.
     *
     * @param appName the application connecting
     * @throws DbConnectionException if the database cannot be reached
     */
    void connect(String appName) throws DbConnectionException;

    /**
     * Closes what the factory holds open (threads, subscribers).
     */
    void close();

    /**
     * @param dataAccessKey a key from {@link #getDataAccessKey(String)}
     * @param commit        true to commit the key's open work before closing it
     * @throws DbIoException if the work cannot be committed
     */
    void closeResource(DataAccessKey dataAccessKey, boolean commit) throws DbIoException;

    /**
     * @throws DbConnectionException if the factory has no database address
     */
    String getDataSourceUrl() throws DbConnectionException;

    /**
     * @return the office of the session
     * @throws DbConnectionException if the database cannot be reached
     * @throws DbIoException         if the session has no office
     */
    String getOfficeId() throws DbConnectionException, DbIoException;
}
