package hec.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.db.cwms.CwmsJmsDao;
import hec.db.cwms.CwmsLevelDao;
import hec.db.cwms.CwmsTimeSeriesDao;
import org.junit.jupiter.api.Test;
import usace.cwms.db.postgres.PostgresDataAccessFactoryLoader;

class ConnectionFactoryTest {

    private static DbConnection connection(String officeId) {
        DbConnection dbConnection = new DbConnection(PostgresDataAccessFactoryLoader.PLUGIN_KEY);
        dbConnection.setDatabaseUrl(System.getProperty("cwms.db.url"));
        dbConnection.setSessionOfficeId(officeId);
        return dbConnection;
    }

    @Test
    void findsThePluginFactoryAndCachesItPerConnection() throws Exception {
        DataAccessFactory factory = ConnectionFactory.newInstance(connection("SWT"));

        assertSame(factory, ConnectionFactory.newInstance(connection("SWT")));
        assertSame(factory, ConnectionFactory.getInstance(connection("SWT")));
        assertNotSame(factory, ConnectionFactory.newInstance(connection("NWK")));
        assertEquals("SWT", factory.getOfficeId());
        assertEquals(System.getProperty("cwms.db.url"), factory.getDataSourceUrl());
        assertNotNull(factory.getDao(CwmsTimeSeriesDao.class));
        assertNotNull(factory.getDao(CwmsJmsDao.class));
        assertNull(factory.getDao(CwmsLevelDao.class));

        assertSame(factory, ConnectionFactory.removeInstance(connection("SWT")));
        assertNotSame(factory, ConnectionFactory.newInstance(connection("SWT")));
    }

    @Test
    void unknownPluginOrInvalidConnectionIsRefused() {
        DbConnection unknown = new DbConnection("db-unknown");
        unknown.setDatabaseUrl(System.getProperty("cwms.db.url"));
        assertThrows(DbPluginNotFoundException.class, () -> ConnectionFactory.newInstance(unknown));
        DbConnection noAddress = new DbConnection(PostgresDataAccessFactoryLoader.PLUGIN_KEY);
        assertNull(ConnectionFactory.getInstance(noAddress));
        assertThrows(InvalidDbConnectionException.class, () -> ConnectionFactory.removeInstance(noAddress));
    }
}
