/*
 * Stores two hourly series in a live CWMS database through the PostgreSQL plug-in, then has
 * DisplayOracleTS retrieve them together with a third id that was never stored. The factory is
 * connected, a key is taken to store the data, and the key is closed with a commit. The retrieval
 * runs through run(), with addContainer and displayData overridden to capture their arguments. The
 * factory is closed in a finally block whatever the outcome.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.io.TimeSeriesContainer;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.Test;

/** A batch retrieval from the CWMS database (the PostgreSQL plug-in, system properties cwms.db.*). */
class DisplayOracleTSTest {
    /**
     * All times are epoch milliseconds. The window runs from T0 to one hour later, so each series
     * holds two values.
     */
    private static final long T0 = Instant.parse("2024-06-01T00:00:00Z").toEpochMilli();
    private static final long HOUR = 3_600_000L;

    private static TimeSeriesIdentifier id(String id) throws Exception {
        return TimeSeriesIdentifierFactory.from(new OfficeId("DSM"), id, ZoneId.of("UTC"));
    }

    @Test
    void aBatchComesBackOneContainerPerTemplateAndTheUnknownIdEmpty() throws Exception {
        // db-postgres is the plug-in key; DbConnection.isValid needs both it and the URL to be
        // set.
        DbConnection dbConnection = new DbConnection("db-postgres");
        dbConnection.setDatabaseUrl(System.getProperty("cwms.db.url"));
        dbConnection.setSessionOfficeId("DSM");
        Properties properties = new Properties();
        properties.setProperty("user", System.getProperty("cwms.db.user"));
        properties.setProperty("password", System.getProperty("cwms.db.password"));
        DataAccessFactory factory = ConnectionFactory.newInstance(dbConnection, properties);
        factory.connect("DisplayOracleTSTest");
        try {
            try (DataAccessKey key = factory.getDataAccessKey("store")) {
                for (String name : List.of("OraA.Flow.Inst.1Hour.0.Batch", "OraB.Flow.Inst.1Hour.0.Batch")) {
                    // The first value is the length of the id, so the stored series can be told
                    // apart: OraA.Flow.Inst.1Hour.0.Batch has 28 characters. REPLACE_ALL
                    // overwrites whatever an earlier run left there.
                    factory.getDao(CwmsTimeSeriesDao.class).storeTimeSeries(key, TimeSeriesBuilder
                            .createBuilder(id(name), new Units("cfs")).withTimes(new long[]{T0, T0 + HOUR})
                            .withValues(new double[]{name.length(), 2}).build(),
                            TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), false);
                }
                // Commits the stores before try-with-resources closes the key, so the retrieval
                // below can read them.
                factory.closeResource(key, true);
            }
            List<TimeSeriesTemplate> templates = new ArrayList<>();
            // OraNone is never stored, so its template asks for an id the database does not have.
            for (String name : List.of("OraA.Flow.Inst.1Hour.0.Batch", "OraB.Flow.Inst.1Hour.0.Batch",
                                       "OraNone.Flow.Inst.1Hour.0.Batch")) {
                templates.add(new TimeSeriesTemplate(id(name), T0, T0 + HOUR));
            }
            // Synchronized, so containers added from more than one thread are all kept.
            List<TimeSeriesContainer> added = Collections.synchronizedList(new ArrayList<>());
            List<TimeSeriesContainer> shown = new ArrayList<>();
            // The asserts rely on run() finishing the retrieval and both callbacks before it
            // returns.
            new DisplayOracleTS(Map.of(factory, templates), 0) {
                @Override
                protected void addContainer(TimeSeriesContainer container) {
                    added.add(container);
                }

                @Override
                public void displayData(List<TimeSeriesContainer> timeSeriesContainers) {
                    shown.addAll(timeSeriesContainers);
                }
            }.run();

            // Only the two stored ids reach addContainer.
            assertEquals(2, added.size());
            // Keys the containers by name. toMap throws on a repeated name, so a duplicate
            // container fails the test here.
            Map<String, TimeSeriesContainer> byName = shown.stream()
                    .collect(Collectors.toMap(TimeSeriesContainer::getName, c -> c));
            assertEquals(3, byName.size(), byName.keySet().toString());
            // 28 is the length of the id, stored as the first value, and 2 is the second value.
            assertArrayEquals(new double[]{28, 2}, byName.get("OraA.Flow.Inst.1Hour.0.Batch").values);
            assertEquals(2, byName.get("OraB.Flow.Inst.1Hour.0.Batch").getNumberValues());
            // The unknown id still yields a container. It is empty, named after its id, and
            // carries the database's address as its file name.
            assertEquals(0, byName.get("OraNone.Flow.Inst.1Hour.0.Batch").getNumberValues());
            assertEquals(factory.getDataSourceUrl(), byName.get("OraNone.Flow.Inst.1Hour.0.Batch").fileName);
        } finally {
            factory.close();
        }
    }
}
