// Stand-in for the CWMS database's data-access plug-in (HEC's, not served): the loader ConnectionFactory finds
// at Lookups.forPath("db-postgres") (META-INF/namedservices/db-postgres/hec.db.DataAccessFactoryLoader).
package usace.cwms.db.postgres;

import hec.db.ConnectionFactory;
import hec.db.DataAccessFactoryLoader;
import hec.db.DbConnection;

import java.util.Properties;

public final class PostgresDataAccessFactoryLoader implements DataAccessFactoryLoader {

    /** The plugin key of a {@link DbConnection} served by this plug-in. */
    public static final String PLUGIN_KEY = "db-postgres";

    /**
     * @param extraMetaData {@link Properties} for the JDBC driver (user, password), or null
     */
    @Override
    public void loadFactory(DbConnection dbConnection, Object extraMetaData) {
        Properties properties = extraMetaData instanceof Properties ? (Properties) extraMetaData : new Properties();
        ConnectionFactory.setInstance(dbConnection, new PostgresDataAccessFactory(dbConnection, properties));
    }
}
