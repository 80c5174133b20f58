package hec.db.cwms;

import java.util.Optional;

/**
 * What a DAO call works with, given out by {@code DataAccessFactory.getDataAccessKey}; a plugin's key holds its
 * connection. Closing the key gives the connection back.
 */
public interface DataAccessKey extends AutoCloseable {

    /**
     * @param type the kind of resource wanted, e.g. {@code java.sql.Connection.class}
     * @return the key's resource of that type, if it holds one
     */
    <T> Optional<T> get(Class<T> type);

    @Override
    void close();
}
