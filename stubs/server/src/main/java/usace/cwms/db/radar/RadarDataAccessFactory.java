// Stand-in for the CWMS RADAR data-access plug-in (HEC's, not served): a DataAccessFactory that connects only when
// the RADAR server at the connection's URL answers, and serves the DAOs of the CWMS database behind it.
package usace.cwms.db.radar;

import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.cwms.DataAccessKey;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class RadarDataAccessFactory implements DataAccessFactory {

    private final DbConnection _dbConnection;
    private final DataAccessFactory _databaseFactory;

    RadarDataAccessFactory(DbConnection dbConnection, DataAccessFactory databaseFactory) {
        _dbConnection = dbConnection;
        _databaseFactory = databaseFactory;
    }

    @Override
    public <T> T getDao(Class<T> daoClass) {
        return _databaseFactory.getDao(daoClass);
    }

    @Override
    public DataAccessKey getDataAccessKey(String name) throws DbConnectionException {
        return _databaseFactory.getDataAccessKey(name);
    }

    /** asks the RADAR server, then connects to the database behind it */
    @Override
    public void connect(String appName) throws DbConnectionException {
        String url = getDataSourceUrl();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 400) {
                throw new DbConnectionException("CWMS RADAR at " + url + " answered " + code, null);
            }
        } catch (IOException e) {
            throw new DbConnectionException("CWMS RADAR at " + url + " does not answer", e);
        }
        _databaseFactory.connect(appName);
    }

    @Override
    public void close() {
        _databaseFactory.close();
    }

    @Override
    public void closeResource(DataAccessKey dataAccessKey, boolean commit) throws DbIoException {
        _databaseFactory.closeResource(dataAccessKey, commit);
    }

    @Override
    public String getDataSourceUrl() throws DbConnectionException {
        if (!_dbConnection.isValid()) {
            throw new DbConnectionException("No CWMS RADAR address for " + _dbConnection, null);
        }
        return _dbConnection.getDatabaseUrl();
    }

    @Override
    public String getOfficeId() throws DbConnectionException, DbIoException {
        return _databaseFactory.getOfficeId();
    }
}
