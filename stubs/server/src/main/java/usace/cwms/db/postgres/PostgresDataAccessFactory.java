// Stand-in for the CWMS database's data-access plug-in (HEC's, not served): the DataAccessFactory of a
// PostgreSQL database standing in for the Oracle CWMS database; its DAOs are the time-series DAO and the JMS DAO.
package usace.cwms.db.postgres;

import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.cwms.DataAccessKey;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves a time-series DAO and a JMS DAO that both live as long as the factory. Each data access
 * key gets its own new JDBC connection, with the caller's name set as the driver's ApplicationName
 * property. The connect call runs the bundled schema script, and close shuts the retrieval threads
 * and drops every queue listener.
 */
public final class PostgresDataAccessFactory implements DataAccessFactory {

    private static final Logger LOGGER = Logger.getLogger(PostgresDataAccessFactory.class.getName());
    private static final String SCHEMA = "cwms_schema.sql";

    private final DbConnection _dbConnection;
    private final Properties _properties;
    private final PostgresTimeSeriesDao _timeSeriesDao = new PostgresTimeSeriesDao();
    private final PostgresJmsDao _jmsDao = new PostgresJmsDao();

    /**
     * @param properties for the JDBC driver (user, password)
     */
    PostgresDataAccessFactory(DbConnection dbConnection, Properties properties) {
        _dbConnection = dbConnection;
        _properties = properties;
    }

    @Override
    public <T> T getDao(Class<T> daoClass) {
        if (daoClass.isInstance(_timeSeriesDao)) {
            return daoClass.cast(_timeSeriesDao);
        }
        if (daoClass.isInstance(_jmsDao)) {
            return daoClass.cast(_jmsDao);
        }
        return null;
    }

    @Override
    public DataAccessKey getDataAccessKey(String name) throws DbConnectionException {
        return new PostgresDataAccessKey(open(name));
    }

    private Connection open(String applicationName) throws DbConnectionException {
        Properties properties = new Properties();
        properties.putAll(_properties);
        properties.setProperty("ApplicationName", applicationName);
        try {
            return DriverManager.getConnection(getDataSourceUrl(), properties);
        } catch (SQLException e) {
            throw new DbConnectionException("Cannot connect to " + _dbConnection.getDatabaseUrl(), e);
        }
    }

    /**
     * Connects once and creates the schema where it is missing.
     */
    @Override
    public void connect(String appName) throws DbConnectionException {
        try (Connection connection = open(appName); Statement statement = connection.createStatement();
             InputStream in = getClass().getResourceAsStream(SCHEMA)) {
            String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "");
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
            LOGGER.log(Level.FINE, "{0} connected to {1}", new Object[]{appName, _dbConnection});
        } catch (SQLException | IOException e) {
            throw new DbConnectionException("Cannot set up the schema at " + _dbConnection.getDatabaseUrl(), e);
        }
    }

    @Override
    public void close() {
        _timeSeriesDao.close();
        _jmsDao.closeSubscribers();
    }

    @Override
    public void closeResource(DataAccessKey dataAccessKey, boolean commit) throws DbIoException {
        try {
            Connection connection = PostgresTimeSeriesDao.connection(dataAccessKey);
            if (commit && !connection.isClosed() && !connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new DbIoException("Cannot commit", e);
        } finally {
            dataAccessKey.close();
        }
    }

    @Override
    public String getDataSourceUrl() throws DbConnectionException {
        if (!_dbConnection.isValid()) {
            throw new DbConnectionException("No database address for " + _dbConnection, null);
        }
        return _dbConnection.getDatabaseUrl();
    }

    @Override
    public String getOfficeId() throws DbIoException {
        String officeId = _dbConnection.getSessionOfficeId();
        if (officeId == null) {
            throw new DbIoException("The session has no office: " + _dbConnection);
        }
        return officeId;
    }
}
