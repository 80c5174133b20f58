package hec.db.cwms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.TimeWindowMap;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import usace.cwms.db.postgres.PostgresDataAccessFactoryLoader;

/**
 * Through the PostgreSQL plug-in on the database that .ci/run starts (system properties cwms.db.*).
 */
class CwmsTimeSeriesDaoTest {
    private static final String OFFICE = "TST";
    private static final long HOUR = 3_600_000L;
    private static final long T0 = Instant.parse("2024-03-01T10:00:00Z").toEpochMilli();
    private static final int OKAY = 3;
    private static final int PROTECTED_OKAY = OKAY | 0x80000000;

    private static DataAccessFactory _factory;
    private static CwmsTimeSeriesDao _dao;

    @BeforeAll
    static void connect() throws Exception {
        DbConnection dbConnection = new DbConnection(PostgresDataAccessFactoryLoader.PLUGIN_KEY);
        dbConnection.setDatabaseUrl(System.getProperty("cwms.db.url"));
        dbConnection.setSessionOfficeId(OFFICE);
        Properties properties = new Properties();
        properties.setProperty("user", System.getProperty("cwms.db.user"));
        properties.setProperty("password", System.getProperty("cwms.db.password"));
        _factory = ConnectionFactory.newInstance(dbConnection, properties);
        _factory.connect("CwmsTimeSeriesDaoTest");
        _dao = _factory.getDao(CwmsTimeSeriesDao.class);
        try (DataAccessKey key = _factory.getDataAccessKey("cleanup");
             Statement statement = key.get(Connection.class).orElseThrow().createStatement()) {
            statement.executeUpdate("DELETE FROM cwms_ts_id WHERE office_code IN"
                                    + " (SELECT office_code FROM cwms_office WHERE office_id = '" + OFFICE + "')");
        }
    }

    @AfterAll
    static void close() {
        _factory.close();
    }

    private static TimeSeriesIdentifier identifier(String id) throws Exception {
        return TimeSeriesIdentifierFactory.from(new OfficeId(OFFICE), id, ZoneId.of("America/Chicago"));
    }

    private static TimeSeries series(String id, long[] times, double[] values, int[] quality) throws Exception {
        return TimeSeriesBuilder.createBuilder(identifier(id), new Units("ft")).withTimes(times).withValues(values)
                .withQuality(new Quality(quality)).build();
    }

    private static TimeSeries retrieve(String id) throws Exception {
        try (DataAccessKey key = _factory.getDataAccessKey("test")) {
            TimeSeriesTemplate template = new TimeSeriesTemplate(identifier(id), T0 - HOUR, T0 + 10 * HOUR);
            return _dao.retrieveTimeSeries(key, List.of(template), true, true, false, false, null, true, false)
                    .get(template);
        }
    }

    private static void store(TimeSeries timeSeries, TimeSeriesStoreRule storeRule, boolean overrideProtection)
            throws Exception {
        try (DataAccessKey key = _factory.getDataAccessKey("test")) {
            _dao.storeTimeSeries(key, timeSeries, storeRule.getRuleConstant(), overrideProtection);
            _factory.closeResource(key, true);
        }
    }

    /** Stores 10..13h: 1, 2, 3 (protected), 4. */
    private static void storeOriginal(String id) throws Exception {
        store(series(id, new long[]{T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 3 * HOUR}, new double[]{1, 2, 3, 4},
                     new int[]{OKAY, OKAY, PROTECTED_OKAY, OKAY}), TimeSeriesStoreRule.REPLACE_ALL, false);
    }

    @Test
    void storedSeriesIsRetrievedAndMergedByTheStoreRule() throws Exception {
        String id = "Keys.Stage.Inst.0.0.Rules";
        storeOriginal(id);
        TimeSeries stored = retrieve(id);
        assertArrayEquals(new long[]{T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 3 * HOUR}, stored.getTimes());
        assertArrayEquals(new double[]{1, 2, 3, 4}, stored.getValues());
        assertArrayEquals(new int[]{OKAY, OKAY, PROTECTED_OKAY, OKAY},
                          stored.getQuality().orElseThrow().getIntQuality());
        assertEquals(new Units("ft"), stored.getUnits());

        TimeSeries incoming = series(id, new long[]{T0 + HOUR, T0 + 2 * HOUR, T0 + 4 * HOUR},
                                     new double[]{20, 30, 50}, new int[]{OKAY, OKAY, OKAY});
        store(incoming, TimeSeriesStoreRule.DO_NOT_REPLACE, false);
        assertArrayEquals(new double[]{1, 2, 3, 4, 50}, retrieve(id).getValues());

        store(incoming, TimeSeriesStoreRule.REPLACE_ALL, false);
        assertArrayEquals(new double[]{1, 20, 3, 4, 50}, retrieve(id).getValues());

        store(incoming, TimeSeriesStoreRule.REPLACE_ALL, true);
        TimeSeries replaced = _dao.submitRetrieveTimeSeries(_factory,
                new TimeSeriesTemplate(identifier(id), T0, T0 + 4 * HOUR, new Units("m")), false).get();
        assertEquals(new Units("m"), replaced.getUnits());
        assertEquals(30 * 0.3048, replaced.getValues()[2], 1e-9);
    }

    @Test
    void unknownSeriesOrStoreRuleIsRefused() throws Exception {
        assertThrows(DbNoDataFoundException.class, () -> retrieve("Keys.Stage.Inst.0.0.Never"));
        ExecutionException e = assertThrows(ExecutionException.class, () -> _dao.submitRetrieveTimeSeries(
                _factory, new TimeSeriesTemplate(identifier("Keys.Stage.Inst.0.0.Never")), true).get());
        assertTrue(e.getCause() instanceof DbNoDataFoundException);
        TimeSeries timeSeries = series("Keys.Stage.Inst.0.0.Rule", new long[]{T0}, new double[]{1}, new int[]{OKAY});
        try (DataAccessKey key = _factory.getDataAccessKey("test")) {
            assertThrows(DbIoException.class, () -> _dao.storeTimeSeries(key, timeSeries, 99, false));
        }
    }

    private static void delete(String id, CwmsTimeSeriesDao.OverrideProtection overrideProtection) throws Exception {
        TimeWindowMap timeWindowMap = new TimeWindowMap();
        timeWindowMap.addTimeWindow(new Date(T0 + HOUR), true, new Date(T0 + 3 * HOUR), false);
        TimeSeriesIdentifier withoutOffice = new TimeSeriesIdentifierBuilder(identifier(id)).withOfficeId(null).build();
        _dao.deleteValues(_factory, OFFICE, Map.of(withoutOffice, timeWindowMap), overrideProtection);
    }

    @Test
    void deletedValuesKeepProtectedOnesUnlessOverridden() throws Exception {
        String id = "Keys.Stage.Inst.0.0.Delete";
        storeOriginal(id);

        assertThrows(DbIoException.class, () -> delete(id, CwmsTimeSeriesDao.OverrideProtection.Error));
        assertArrayEquals(new double[]{1, 2, 3, 4}, retrieve(id).getValues());

        delete(id, CwmsTimeSeriesDao.OverrideProtection.False);
        assertArrayEquals(new double[]{1, 3, 4}, retrieve(id).getValues());

        delete(id, CwmsTimeSeriesDao.OverrideProtection.True);
        assertArrayEquals(new double[]{1, 4}, retrieve(id).getValues());
    }

    @Test
    void catalogRowsBecomeIdentifiers() throws Exception {
        String id = "Keys-Spill.Flow.Inst.1Hour.0.Cat";
        TimeSeriesIdentifier withOffset = new TimeSeriesIdentifierBuilder(identifier(id))
                .withIntervalOffset(IntervalOffset.fromSeconds(30 * 60)).build();
        TimeSeries hourly = TimeSeriesBuilder.createBuilder(withOffset, new Units("cfs"))
                .withTimes(new long[]{T0 + 30 * 60_000L}).withValues(new double[]{100}).build();
        store(hourly, TimeSeriesStoreRule.REPLACE_ALL, false);
        try (DataAccessKey key = _factory.getDataAccessKey("test")) {
            TimeSeriesIdentifier found = _dao.retrieveTimeSeriesIdentifier(key, "t?t", "keys-*.FLOW.*.cat")
                    .orElseThrow();
            assertEquals(id, found.getTimeSeriesId());
            assertEquals(new OfficeId(OFFICE), found.getOfficeId().orElseThrow());
            assertEquals(IntervalOffset.fromSeconds(30 * 60), found.getIntervalOffset());
            assertEquals(ZoneId.of("America/Chicago"), found.getIntervalZoneId().orElseThrow());
            assertFalse(found.toString().contains("inactive"), found::toString);
            assertTrue(found.toString().endsWith("privilege 6"), found::toString);
            assertFalse(_dao.retrieveTimeSeriesIdentifier(key, OFFICE, "Keys_Spill.*").isPresent());
        }
    }
}
