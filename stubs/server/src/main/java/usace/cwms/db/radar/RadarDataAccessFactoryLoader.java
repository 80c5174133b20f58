// Stand-in for the CWMS RADAR data-access plug-in (HEC's, not served): the loader ConnectionFactory finds at
// Lookups.forPath("db-radar") (META-INF/namedservices/db-radar/hec.db.DataAccessFactoryLoader). The connection's
// URL is the RADAR root; the CWMS database behind RADAR is the PostgreSQL one of the db-postgres plug-in at
// -Dcwms.db.url (default jdbc:postgresql://127.0.0.1:5432/cwms), -Dcwms.db.user and -Dcwms.db.password (cwms).
package usace.cwms.db.radar;

import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DataAccessFactoryLoader;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.db.DbRuntimeException;

import java.util.Properties;

import usace.cwms.db.postgres.PostgresDataAccessFactoryLoader;

public final class RadarDataAccessFactoryLoader implements DataAccessFactoryLoader {

    @Override
    public void loadFactory(DbConnection dbConnection, Object extraMetaData) {
        DbConnection database = new DbConnection(PostgresDataAccessFactoryLoader.PLUGIN_KEY);
        database.setDatabaseUrl(System.getProperty("cwms.db.url", "jdbc:postgresql://127.0.0.1:5432/cwms"));
        database.setSessionOfficeId(dbConnection.getSessionOfficeId());
        Properties properties = new Properties();
        properties.setProperty("user", System.getProperty("cwms.db.user", "cwms"));
        properties.setProperty("password", System.getProperty("cwms.db.password", "cwms"));
        try {
            DataAccessFactory databaseFactory = ConnectionFactory.newInstance(database, properties);
            ConnectionFactory.setInstance(dbConnection, new RadarDataAccessFactory(dbConnection, databaseFactory));
        } catch (DbPluginNotFoundException e) {
            throw new DbRuntimeException(e);
        }
    }
}
