// Stand-in for the CWMS database's data-access plug-in (HEC's, not served): a key holding one JDBC connection.
package usace.cwms.db.postgres;

import hec.db.DbRuntimeException;
import hec.db.cwms.DataAccessKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Optional;

final class PostgresDataAccessKey implements DataAccessKey {

    private final Connection _connection;

    PostgresDataAccessKey(Connection connection) {
        _connection = connection;
    }

    @Override
    public <T> Optional<T> get(Class<T> type) {
        return type.isInstance(_connection) ? Optional.of(type.cast(_connection)) : Optional.empty();
    }

    @Override
    public void close() {
        try {
            _connection.close();
        } catch (SQLException e) {
            throw new DbRuntimeException(e);
        }
    }
}
