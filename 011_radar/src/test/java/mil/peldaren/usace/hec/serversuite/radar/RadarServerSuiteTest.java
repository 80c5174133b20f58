/*
 * Drives an AbstractServerSuite obtained through the source's lookup path. One test logs in to a
 * running RadarServer, stores two hourly values through the factory's CwmsTimeSeriesDao, reads
 * them back and logs off. The other logs in to a port that was just closed and expects a
 * LoginException. The suite helper registers a listener that appends each new login state to a
 * list, so both tests can check the exact sequence of states heard.
 */
package mil.peldaren.usace.hec.serversuite.radar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import hec.db.DataAccessFactory;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.lang.LoginException;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.data.ServerLoginState;
import hec.serversuite.impl.AbstractServerSuite;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import org.junit.jupiter.api.Test;
import rma.util.lookup.Lookups;
import stubs.radar.RadarServer;

/**
 * Login through the RADAR server suite registered at the source's lookup path, against the RADAR stand-in on
 * 127.0.0.1 and the PostgreSQL database behind it (system properties cwms.db.*).
 */
class RadarServerSuiteTest {
    /**
     * The start time in epoch milliseconds; T0 and T0 + HOUR are the two times stored.
     */
    private static final long T0 = Instant.parse("2024-05-01T00:00:00Z").toEpochMilli();
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3 600 000.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Builds the suite with the ServerSuiteBuilder found under the source's lookup path. The
     * result is cast to AbstractServerSuite, so a builder that returns another type fails with
     * ClassCastException. The listener is added before any login so that the list holds every
     * state from the start.
     */
    private static AbstractServerSuite suite(RadarAuthenticationSource source, List<ServerLoginState> heard)
            throws Exception {
        ServerSuiteBuilder builder = Lookups.forPath(source.getLookup()).lookup(ServerSuiteBuilder.class);
        AbstractServerSuite suite = (AbstractServerSuite) builder.build(source);
        suite.addServerSuiteListener(status -> heard.add(status.getNewState()));
        return suite;
    }

    @Test
    void loginGivesAFactoryWhoseTimeSeriesDaoStoresAndRetrieves() throws Exception {
        HttpServer server = RadarServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + RadarServer.ROOT;
            List<ServerLoginState> heard = new ArrayList<>();
            AbstractServerSuite suite = suite(new RadarAuthenticationSource("Here", url, "SWT"), heard);
            suite.login("RadarServerSuiteTest");
            // Login must produce exactly one state, LOGGED_IN, with no other state heard before
            // it.
            assertEquals(List.of(ServerLoginState.LOGGED_IN), heard);
            assertEquals(ServerLoginState.LOGGED_IN, suite.getState());

            DataAccessFactory factory = suite.getDataAccessFactory();
            // The factory must report the same URL the source was built with, root path included.
            assertEquals(url, factory.getDataSourceUrl());
            CwmsTimeSeriesDao dao = factory.getDao(CwmsTimeSeriesDao.class);
            TimeSeriesIdentifier id = TimeSeriesIdentifierFactory.from(new OfficeId("SWT"),
                    "Radar.Stage.Inst.1Hour.0.Login", ZoneId.of("UTC"));
            TimeSeries series = TimeSeriesBuilder.createBuilder(id, new Units("ft"))
                    .withTimes(new long[]{T0, T0 + HOUR}).withValues(new double[]{1.5, 2.5}).build();
            // The store runs under its own key. closeResource(key, true) is called inside the
            // block, before try-with-resources closes the key itself.
            try (DataAccessKey key = factory.getDataAccessKey("store")) {
                dao.storeTimeSeries(key, series, TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), false);
                factory.closeResource(key, true);
            }
            try (DataAccessKey key = factory.getDataAccessKey("retrieve")) {
                // The template spans T0 to T0 + HOUR, so both stored times fall inside it, and the
                // two values must come back in their stored order.
                TimeSeries read = dao.retrieveTimeSeries(key, new TimeSeriesTemplate(id, T0, T0 + HOUR));
                assertArrayEquals(new double[]{1.5, 2.5}, read.getValues());
            }
            suite.logoff();
            // logoff adds LOGGING_OFF and then LOGGED_OFF after the LOGGED_IN heard from login,
            // giving three states in all.
            assertEquals(List.of(ServerLoginState.LOGGED_IN, ServerLoginState.LOGGING_OFF, ServerLoginState.LOGGED_OFF),
                    heard);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void loginFailsWhenRadarDoesNotAnswer() throws Exception {
        // The server is started only to obtain a free port and is stopped at once, so the URL
        // names a port where nothing answers.
        HttpServer server = RadarServer.start(0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + RadarServer.ROOT;
        server.stop(0);
        List<ServerLoginState> heard = new ArrayList<>();
        AbstractServerSuite suite = suite(new RadarAuthenticationSource("Gone", url, "SWT"), heard);
        assertThrows(LoginException.class, () -> suite.login("RadarServerSuiteTest"));
        // A failed login must report FAILED once and nothing else.
        assertEquals(List.of(ServerLoginState.FAILED), heard);
    }
}
