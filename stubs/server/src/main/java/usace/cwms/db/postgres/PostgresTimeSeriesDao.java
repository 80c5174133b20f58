// Stand-in for the CWMS database's data-access plug-in (HEC's, not served): the CWMS time-series DAO over the
// PostgreSQL schema cwms_schema.sql. It does what the project calls: retrieve (also on a thread), store under a
// store rule (merged by TimeSeriesCombine), delete values with or without override of protection, and find
// identifiers in the catalog view cwms_cat.cat_ts_desc. The other methods throw UnsupportedOperationException.
package usace.cwms.db.postgres;

import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.meta.CatalogTemplate;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.TimeSeriesDao;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.db.cwms.TimeSeriesIdentifierCatalogQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.VersionDate;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesCombine;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesExtent;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Each retrieve, store or delete runs in one transaction on the key's connection through
 * inTransaction. It finds the series through the catalog view and cwms_ts_id, then reads or writes
 * rows of cwms_ts_value, which are keyed by series code, time and version date. A store reads the
 * rows already in the incoming series' time span, merges them with the new values under the store
 * rule, and rewrites that whole span.
 */
public final class PostgresTimeSeriesDao implements CwmsTimeSeriesDao {

    /** The version date CWMS gives the values of a series that is not versioned. */
    private static final Instant NON_VERSIONED = Instant.parse("1111-11-11T00:00:00Z");
    private static final int MINUTE_SECONDS = 60;

    private final ExecutorService _executor = Executors.newFixedThreadPool(DEFAULT_THREAD_COUNT, r -> {
        Thread thread = new Thread(r, "CWMS time-series retrieval");
        thread.setDaemon(true);
        return thread;
    });

    /** A series as stored: its code, the units of its values and its identifier from the catalog. */
    private static final class StoredSeries {
        private final int _code;
        private final Units _units;
        private final TimeSeriesIdentifier _identifier;

        private StoredSeries(int code, Units units, TimeSeriesIdentifier identifier) {
            _code = code;
            _units = units;
            _identifier = identifier;
        }
    }

    /** Times, values and quality codes read from cwms_ts_value. */
    private static final class Values {
        private final List<Long> _times = new ArrayList<>();
        private final List<Double> _values = new ArrayList<>();
        private final List<Integer> _quality = new ArrayList<>();
    }

    /** Database work done in one transaction. */
    private interface Work<T> {
        T run(Connection connection) throws SQLException, DbIoException, DataSetException;
    }

    void close() {
        _executor.shutdownNow();
    }

    static Connection connection(DataAccessKey dataAccessKey) throws DbIoException {
        return dataAccessKey.get(Connection.class)
                .orElseThrow(() -> new DbIoException("The data access key holds no database connection"));
    }

    private static <T> T inTransaction(DataAccessKey dataAccessKey, String what, Work<T> work) throws DbIoException {
        Connection connection = connection(dataAccessKey);
        try {
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            try {
                T retval = work.run(connection);
                connection.commit();
                return retval;
            } catch (SQLException | DbIoException | DataSetException | RuntimeException e) {
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
        } catch (SQLException | DataSetException e) {
            throw new DbIoException("Cannot " + what + ": " + e.getMessage(), e);
        }
    }

    private static String officeOf(TimeSeriesIdentifier identifier, String defaultOfficeId) throws DbIoException {
        Optional<String> officeId = identifier.getOfficeId().map(OfficeId::getOfficeId);
        if (officeId.isPresent()) {
            return officeId.get();
        }
        if (defaultOfficeId == null) {
            throw new DbIoException("No office for " + identifier.getTimeSeriesId());
        }
        return defaultOfficeId;
    }

    /** A pattern with the catalog's wildcards * and ? as an SQL LIKE pattern; null matches everything. */
    private static String toLike(String pattern) {
        if (pattern == null) {
            return "%";
        }
        return pattern.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
                .replace('*', '%').replace('?', '_');
    }

    /**
     * The rows of the time-series catalog, as {@link TimeSeriesIdentifierCatalogQuery} describes it, whose office
     * and id match the patterns (case ignored).
     */
    private static List<List<String>> catalog(Connection connection, String officePattern, String idPattern)
            throws SQLException {
        CatalogTemplate template = TimeSeriesIdentifierCatalogQuery.getTimeSeriesIdentifierCatalogTemplate();
        String[] columns = template.getColumns();
        StringBuilder sql = new StringBuilder("SELECT ").append(template.isDistinct() ? "DISTINCT " : "")
                .append(String.join(", ", columns)).append(" FROM ").append(template.getCatalogName())
                .append(" WHERE UPPER(db_office_id) LIKE UPPER(?) AND UPPER(cwms_ts_id) LIKE UPPER(?)");
        if (template.getWhereClause() != null) {
            sql.append(" AND (").append(template.getWhereClause()).append(')');
        }
        if (template.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(String.join(", ", template.getOrderBy().getColumns()));
        }
        List<List<String>> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            statement.setString(1, toLike(officePattern));
            statement.setString(2, toLike(idPattern));
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= columns.length; i++) {
                        row.add(resultSet.getString(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static Optional<StoredSeries> find(Connection connection, String officeId, String timeSeriesId)
            throws SQLException, DataSetIllegalArgumentException {
        List<List<String>> rows = catalog(connection, officeId, timeSeriesId);
        if (rows.isEmpty()) {
            return Optional.empty();
        }
        TimeSeriesIdentifier identifier = TimeSeriesIdentifierCatalogQuery.convertToIdentifier(rows.get(0));
        try (PreparedStatement statement = connection.prepareStatement("SELECT t.ts_code, t.unit_id"
                + " FROM cwms_ts_id t JOIN cwms_office o ON o.office_code = t.office_code"
                + " WHERE UPPER(o.office_id) = UPPER(?) AND UPPER(t.cwms_ts_id) = UPPER(?)")) {
            statement.setString(1, officeId);
            statement.setString(2, timeSeriesId);
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                return Optional.of(new StoredSeries(resultSet.getInt(1), new Units(resultSet.getString(2)),
                                                    identifier));
            }
        }
    }

    /** Adds the office and the series (with the series' units, interval offset and time zone, UTC if none). */
    private static void create(Connection connection, String officeId, TimeSeries timeSeries, boolean versioned)
            throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO cwms_office (office_id) VALUES (?) ON CONFLICT DO NOTHING")) {
            statement.setString(1, officeId.toUpperCase());
            statement.executeUpdate();
        }
        TimeSeriesIdentifier identifier = timeSeries.getTimeSeriesIdentifier();
        long offsetMillis = identifier.getIntervalOffset().getOffsetMillis();
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO cwms_ts_id"
                + " (office_code, cwms_ts_id, interval_utc_offset, time_zone, unit_id, version_flag)"
                + " SELECT office_code, ?, ?, ?, ?, ? FROM cwms_office WHERE office_id = ?")) {
            statement.setString(1, identifier.getTimeSeriesId());
            statement.setInt(2, identifier.getIntervalOffset().isDefined()
                    ? (int) (offsetMillis / 1000 / MINUTE_SECONDS) : Integer.MIN_VALUE);
            statement.setString(3, identifier.getIntervalZoneId().orElse(NumericalConstants.UTC_ZONEID).getId());
            statement.setString(4, timeSeries.getUnits().toString());
            statement.setString(5, versioned ? "T" : "F");
            statement.setString(6, officeId.toUpperCase());
            statement.executeUpdate();
        }
    }

    private static OffsetDateTime toDateTime(long millis) {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
    }

    /** Runs a query of date_time, value and quality_code. */
    private static Values query(Connection connection, String sql, Object... parameters) throws SQLException {
        Values retval = new Values();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    retval._times.add(resultSet.getObject(1, OffsetDateTime.class).toInstant().toEpochMilli());
                    retval._values.add(resultSet.getDouble(2));
                    retval._quality.add(resultSet.getInt(3));
                }
            }
        }
        return retval;
    }

    private static boolean isMissing(Values values, int i) {
        return !NumericalConstants.isValidValue(values._values.get(i))
                || Quality.isMissing_int(values._quality.get(i));
    }

    /**
     * @param units the units wanted; null for the stored units
     */
    private static TimeSeries toTimeSeries(StoredSeries stored, Values values, int from, int to, Units units,
                                           boolean withQuality, TimeSeriesTemplate template) throws DataSetException {
        long[] times = new long[to - from];
        double[] doubles = new double[to - from];
        int[] quality = new int[to - from];
        for (int i = from; i < to; i++) {
            times[i - from] = values._times.get(i);
            doubles[i - from] = values._values.get(i);
            quality[i - from] = values._quality.get(i);
        }
        if (units != null && !units.equals(stored._units)) {
            UnitUtil.convert(doubles, stored._units, units);
        }
        TimeSeriesBuilder builder = TimeSeriesBuilder
                .createBuilder(stored._identifier, units == null ? stored._units : units)
                .withTimes(times)
                .withValues(doubles)
                .withQuality(withQuality ? new Quality(quality) : null);
        if (template != null) {
            builder.withPreserveRejectedAndMissingValues(template.getPreserveRejectedAndMissingValues())
                    .withMaxTimeGap(template.getMaxTimeGap())
                    .withTimeWindow(template.getStartTime() == TimeSeriesTemplate.UNDEFINED_TIME ? null
                                            : Instant.ofEpochMilli(template.getStartTime()),
                                    template.getEndTime() == TimeSeriesTemplate.UNDEFINED_TIME ? null
                                            : Instant.ofEpochMilli(template.getEndTime()));
        }
        return builder.build();
    }

    /**
     * The values in the template's window (all if it has none), each the latest version not after the version
     * date (if one is given).
     *
     * @throws DbNoDataFoundException if the series is not stored
     */
    private static TimeSeries retrieve(Connection connection, TimeSeriesTemplate template, boolean trim,
                                       boolean retrieveQuality, Timestamp versionDate)
            throws SQLException, DbIoException, DataSetException {
        TimeSeriesIdentifier identifier = template.getTimeSeriesIdentifier();
        StoredSeries stored = find(connection, officeOf(identifier, null), identifier.getTimeSeriesId())
                .orElseThrow(() -> new DbNoDataFoundException("No time series " + identifier));
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ON (date_time) date_time, value, quality_code"
                + " FROM cwms_ts_value WHERE ts_code = ?");
        List<Object> parameters = new ArrayList<>(List.of(stored._code));
        if (template.getStartTime() != TimeSeriesTemplate.UNDEFINED_TIME) {
            sql.append(" AND date_time >= ?");
            parameters.add(toDateTime(template.getStartTime()));
        }
        if (template.getEndTime() != TimeSeriesTemplate.UNDEFINED_TIME) {
            sql.append(" AND date_time <= ?");
            parameters.add(toDateTime(template.getEndTime()));
        }
        if (versionDate != null) {
            sql.append(" AND version_date <= ?");
            parameters.add(toDateTime(versionDate.getTime()));
        }
        sql.append(" ORDER BY date_time, version_date DESC");
        Values values = query(connection, sql.toString(), parameters.toArray());
        int from = 0;
        int to = values._times.size();
        while (trim && from < to && isMissing(values, from)) {
            from++;
        }
        while (trim && to > from && isMissing(values, to - 1)) {
            to--;
        }
        return toTimeSeries(stored, values, from, to, template.getUnits(), retrieveQuality, template);
    }

    @Override
    public Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey,
            List<TimeSeriesTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes,
            boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted,
            boolean retrieveDesignatedIdentifiers) throws DbIoException {
        Map<TimeSeriesTemplate, TimeSeries> retval = new LinkedHashMap<>();
        for (TimeSeriesTemplate template : templates) {
            retval.put(template, inTransaction(dataAccessKey, "retrieve " + template.getTimeSeriesIdentifier(),
                    c -> retrieve(c, template, trim, retrieveQuality, overrideTimestamp)));
        }
        return retval;
    }

    @Override
    public Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey,
            List<TimeSeriesTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes,
            boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted) throws DbIoException {
        return retrieveTimeSeries(dataAccessKey, templates, trim, retrieveQuality, retrieveNotes, retrieveOverride,
                                  overrideTimestamp, retrieveDeleted, false);
    }

    @Override
    public Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey,
            List<TimeSeriesTemplate> templates, boolean trim) throws DbIoException {
        return retrieveTimeSeries(dataAccessKey, templates, trim, true, false, false, null, false, false);
    }

    @Override
    public Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey,
            List<TimeSeriesTemplate> templates) throws DbIoException {
        return retrieveTimeSeries(dataAccessKey, templates, true);
    }

    @Override
    public TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate template, boolean trim)
            throws DbIoException {
        return retrieveTimeSeries(dataAccessKey, List.of(template), trim).get(template);
    }

    @Override
    public TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate template)
            throws DbIoException {
        return retrieveTimeSeries(dataAccessKey, template, true);
    }

    @Override
    public CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory,
                                                                  TimeSeriesTemplate template, boolean trim) {
        return CompletableFuture.supplyAsync(() -> {
            try (DataAccessKey dataAccessKey = dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
                return retrieveTimeSeries(dataAccessKey, template, trim);
            } catch (DbIoException | DbConnectionException e) {
                throw new CompletionException(e);
            }
        }, _executor);
    }

    @Override
    public CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory,
                                                                  TimeSeriesTemplate template) {
        return submitRetrieveTimeSeries(dataAccessFactory, template, true);
    }

    /**
     * Merges the series into the values stored for its version date (none: not versioned) by the store rule, in
     * the span of its times; creates the series (and office) the first time.
     *
     * @param storeFlag          a {@link TimeSeriesStoreRule} constant
     * @param overrideProtection true to replace stored values flagged protected as well
     * @return the time the values were stored
     */
    @Override
    public Timestamp storeTimeSeries(DataAccessKey dataAccessKey, TimeSeries timeSeries, int storeFlag,
                                     boolean overrideProtection) throws DbIoException {
        TimeSeriesStoreRule storeRule = Arrays.stream(TimeSeriesStoreRule.values())
                .filter(r -> r.getRuleConstant() == storeFlag).findFirst()
                .orElseThrow(() -> new DbIoException("Unknown store rule " + storeFlag));
        TimeSeriesIdentifier identifier = timeSeries.getTimeSeriesIdentifier();
        Optional<Instant> version = timeSeries.getVersionDate().flatMap(VersionDate::getVersionDate);
        Timestamp entryDate = new Timestamp(System.currentTimeMillis());
        return inTransaction(dataAccessKey, "store " + identifier, c -> {
            String officeId = officeOf(identifier, null);
            Optional<StoredSeries> found = find(c, officeId, identifier.getTimeSeriesId());
            if (found.isEmpty()) {
                create(c, officeId, timeSeries, version.isPresent());
                found = find(c, officeId, identifier.getTimeSeriesId());
            }
            StoredSeries stored = found.orElseThrow(() -> new DbIoException("Cannot create " + identifier));
            long[] times = timeSeries.getTimes();
            if (times.length == 0) {
                return entryDate;
            }
            double[] values = timeSeries.getValues();
            if (!timeSeries.getUnits().equals(stored._units)) {
                UnitUtil.convert(values, timeSeries.getUnits(), stored._units);
            }
            TimeSeries incoming = TimeSeriesBuilder.createBuilder(stored._identifier, stored._units)
                    .withTimes(times)
                    .withValues(values)
                    .withQuality(timeSeries.getQuality().orElse(null))
                    .withPreserveRejectedAndMissingValues(timeSeries.getPreserveRejectedAndMissingValues())
                    .build();
            OffsetDateTime versionDate = OffsetDateTime.ofInstant(version.orElse(NON_VERSIONED), ZoneOffset.UTC);
            Object[] window = {stored._code, versionDate, toDateTime(times[0]), toDateTime(times[times.length - 1])};
            Values original = query(c, "SELECT date_time, value, quality_code FROM cwms_ts_value WHERE ts_code = ?"
                    + " AND version_date = ? AND date_time BETWEEN ? AND ? ORDER BY date_time", window);
            TimeSeries merged = TimeSeriesCombine.combine(
                    toTimeSeries(stored, original, 0, original._times.size(), null, true, null),
                    incoming, storeRule, overrideProtection);
            try (PreparedStatement delete = c.prepareStatement("DELETE FROM cwms_ts_value WHERE ts_code = ?"
                    + " AND version_date = ? AND date_time BETWEEN ? AND ?");
                 PreparedStatement insert = c.prepareStatement("INSERT INTO cwms_ts_value (ts_code, date_time,"
                    + " version_date, data_entry_date, value, quality_code) VALUES (?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < window.length; i++) {
                    delete.setObject(i + 1, window[i]);
                }
                delete.executeUpdate();
                long[] mergedTimes = merged.getTimes();
                double[] mergedValues = merged.getValues();
                int[] mergedQuality = merged.getQuality().map(Quality::getIntQuality)
                        .orElse(new int[mergedTimes.length]);
                for (int i = 0; i < mergedTimes.length; i++) {
                    insert.setInt(1, stored._code);
                    insert.setObject(2, toDateTime(mergedTimes[i]));
                    insert.setObject(3, versionDate);
                    insert.setObject(4, toDateTime(entryDate.getTime()));
                    insert.setDouble(5, mergedValues[i]);
                    insert.setInt(6, mergedQuality[i]);
                    insert.addBatch();
                }
                insert.executeBatch();
            }
            return entryDate;
        });
    }

    @Override
    public Timestamp storeTimeSeries(DataAccessKey dataAccessKey, List<TimeSeries> timeSeries, int storeFlag,
                                     boolean overrideProtection) throws DbIoException {
        Timestamp retval = null;
        for (TimeSeries series : timeSeries) {
            retval = storeTimeSeries(dataAccessKey, series, storeFlag, overrideProtection);
        }
        return retval;
    }

    /**
     * Deletes the values in the time windows of each series, of every version date or of one.
     *
     * @param officeId           the office of identifiers that have none
     * @param overrideProtection True deletes protected values too, False keeps them, Error fails (deleting
     *                           nothing) if a window holds one
     * @param deleteDate         the version date of the values to delete; null for all
     */
    @Override
    public void deleteValues(DataAccessFactory dataAccessFactory, String officeId,
                             Map<TimeSeriesIdentifier, TimeWindowMap> timeWindowsToDelete,
                             OverrideProtection overrideProtection, Instant deleteDate)
            throws DbIoException, DbConnectionException {
        try (DataAccessKey dataAccessKey = dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
            inTransaction(dataAccessKey, "delete values", c -> {
                for (Map.Entry<TimeSeriesIdentifier, TimeWindowMap> entry : timeWindowsToDelete.entrySet()) {
                    TimeSeriesIdentifier identifier = entry.getKey();
                    StoredSeries stored = find(c, officeOf(identifier, officeId), identifier.getTimeSeriesId())
                            .orElseThrow(() -> new DbNoDataFoundException("No time series " + identifier));
                    for (TimeWindow timeWindow : entry.getValue()) {
                        deleteValues(c, stored, timeWindow, overrideProtection, deleteDate);
                    }
                }
                return null;
            });
        }
    }

    private static void deleteValues(Connection connection, StoredSeries stored, TimeWindow timeWindow,
                                     OverrideProtection overrideProtection, Instant deleteDate)
            throws SQLException, DbIoException {
        String where = " WHERE ts_code = ? AND date_time " + (timeWindow.isStartInclusive() ? ">=" : ">")
                + " ? AND date_time " + (timeWindow.isEndInclusive() ? "<=" : "<") + " ?"
                + (deleteDate == null ? "" : " AND version_date = ?");
        List<Object> parameters = new ArrayList<>(List.of(stored._code,
                toDateTime(timeWindow.getStartDate().getTime()), toDateTime(timeWindow.getEndDate().getTime())));
        if (deleteDate != null) {
            parameters.add(OffsetDateTime.ofInstant(deleteDate, ZoneOffset.UTC));
        }
        Values values = query(connection, "SELECT date_time, value, quality_code FROM cwms_ts_value" + where,
                              parameters.toArray());
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM cwms_ts_value" + where
                + " AND date_time = ?")) {
            for (int i = 0; i < parameters.size(); i++) {
                delete.setObject(i + 1, parameters.get(i));
            }
            for (int i = 0; i < values._times.size(); i++) {
                boolean isProtected = Quality.isProtected_int(values._quality.get(i));
                if (isProtected && overrideProtection == OverrideProtection.Error) {
                    throw new DbIoException("Value at " + Instant.ofEpochMilli(values._times.get(i)) + " of "
                                            + stored._identifier + " is protected");
                }
                if (!isProtected || overrideProtection == OverrideProtection.True) {
                    delete.setObject(parameters.size() + 1, toDateTime(values._times.get(i)));
                    delete.executeUpdate();
                }
            }
        }
    }

    @Override
    public void deleteValues(DataAccessFactory dataAccessFactory, String officeId,
                             Map<TimeSeriesIdentifier, TimeWindowMap> timeWindowsToDelete,
                             OverrideProtection overrideProtection) throws DbIoException, DbConnectionException {
        deleteValues(dataAccessFactory, officeId, timeWindowsToDelete, overrideProtection, null);
    }

    /**
     * @param officePattern office id, may hold the catalog wildcards * and ?
     * @param tsQuery       time-series id, may hold the catalog wildcards * and ?
     * @return the first identifier of the catalog that matches
     */
    @Override
    public Optional<TimeSeriesIdentifier> retrieveTimeSeriesIdentifier(DataAccessKey dataAccessKey,
                                                                       String officePattern, String tsQuery)
            throws DbIoException, DataSetIllegalArgumentException {
        try {
            List<List<String>> rows = catalog(connection(dataAccessKey), officePattern, tsQuery);
            return rows.isEmpty() ? Optional.empty()
                    : Optional.of(TimeSeriesIdentifierCatalogQuery.convertToIdentifier(rows.get(0)));
        } catch (SQLException e) {
            throw new DbIoException("Cannot read the time-series catalog", e);
        }
    }

    @Override
    public int getNumberOfThreads() {
        return DEFAULT_THREAD_COUNT;
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Not supported by the PostgreSQL data-access plug-in");
    }

    @Override
    public TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate template, boolean trim,
                                         Instant lastUpdate) {
        throw unsupported();
    }

    @Override
    public CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory,
            TimeSeriesTemplate template, boolean trim, Instant lastUpdate) {
        throw unsupported();
    }

    @Override
    public CompletableFuture<Timestamp> submitStoreTimeSeries(DataAccessFactory dataAccessFactory,
            TimeSeries timeSeries, int insertOpt, boolean stopIfItFails) {
        throw unsupported();
    }

    @Override
    public CompletableFuture<Timestamp> submitStoreTimeSeries(DataAccessFactory dataAccessFactory,
            List<TimeSeries> timeSeries, int insertOpt, boolean stopIfItFails) {
        throw unsupported();
    }

    @Override
    public void storeTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) {
        throw unsupported();
    }

    @Override
    public void renameTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier oldIdentifier,
                                           TimeSeriesIdentifier newIdentifier) {
        throw unsupported();
    }

    @Override
    public void updateTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier newIdentifier) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesData(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesCascade(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) {
        throw unsupported();
    }

    @Override
    public Map<TimeSeriesIdentifier, TimeWindow> getTimeRange(DataAccessKey dataAccessKey, String officeId,
                                                                       String tsIdentifier) {
        throw unsupported();
    }

    @Override
    public TimeWindow getTimeSeriesExtents(DataAccessKey dataAccessKey, String timeSereiesIdentifier,
            String daoTimeSeriesDeleteMode, TimeZone selectedTimeZone, Long retrievalBoundary,
            boolean overrideProtection) {
        throw unsupported();
    }

    @Override
    public Map<TimeSeriesIdentifier, NavigableSet<TimeSeriesExtent>> getTimeSeriesExtentMap(
            DataAccessKey dataAccessKey, String user_office_id, String wildCardPattern, TimeWindow window) {
        throw unsupported();
    }

    @Override
    public Map<TimeSeriesIdentifier, NavigableSet<TimeSeriesExtent>> getTimeSeriesExtentMap(
            DataAccessKey dataAccessKey, String user_office_id, String wildCardPattern, TimeWindow window,
            boolean retrieveDesignatedTimeSeriesInfo) {
        throw unsupported();
    }

    @Override
    public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(DataAccessKey dataAccessKey,
                                                                  List<DataSetTxTemplate> templates) {
        throw unsupported();
    }

    @Override
    public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(DataAccessKey dataAccessKey,
            List<DataSetTxTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes,
            boolean retrieveOverrides, Timestamp versionDate, boolean retrieveDeleted) {
        throw unsupported();
    }

    @Override
    public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(DataAccessKey dataAccessKey,
            List<DataSetTxTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes,
            boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted,
            boolean retrieveDesignatedIdentifiers) {
        throw unsupported();
    }

    @Override
    public DataSetTx retrieveDataSetTx(DataAccessKey dataAccessKey, DataSetTxTemplate dataSetTxTemplate) {
        throw unsupported();
    }

    @Override
    public DataSetTx retrieveDataSetTx(DataAccessKey dataAccessKey, DataSetTxTemplate templates, boolean trim) {
        throw unsupported();
    }

    @Override
    public Timestamp storeTimeSeriesData(DataAccessKey dataAccessKey, DataSetTx dataSetTx, int storeFlag,
                                         boolean stopParsingWhenIllegalArgument) {
        throw unsupported();
    }

    @Override
    public Timestamp storeTimeSeriesDataList(DataAccessKey dataAccessKey, List<DataSetTx> dataSetTxs, int storeFlag,
                                             boolean stopParsingWhenIllegalArgument) {
        throw unsupported();
    }

    @Override
    public void storeTimeSeriesIdentifier(DataAccessKey dataAccessKey, DescriptionTx tx) {
        throw unsupported();
    }

    @Override
    public void renameTimeSeriesIdentifier(DataAccessKey dataAccessKey, DescriptionTx oldTx, DescriptionTx newTx) {
        throw unsupported();
    }

    @Override
    public void updateTimeSeriesIdentifier(DataAccessKey dataAccessKey, DescriptionTx newTx) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesData(DataAccessKey dataAccessKey, DescriptionTx tx) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesIdentifier(DataAccessKey dataAccessKey, DescriptionTx tx) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesCascade(DataAccessKey dataAccessKey, DescriptionTx tx) {
        throw unsupported();
    }

    @Override
    public Future<DataSetTx> submitRetrieveDataSetTx(DataAccessFactory dataAccessFactory,
                                                     DataSetTxTemplate dataSetTxTemplate) {
        throw unsupported();
    }

    @Override
    public Future<DataSetTx> submitRetrieveDataSetTx(DataAccessFactory dataAccessFactory,
                                                     DataSetTxTemplate dataSetTxTemplate, boolean trim) {
        throw unsupported();
    }

    @Override
    public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dataAccessFactory, DataSetTx dataSetTx,
                                                       int storeFlag, boolean stopParsingWhenIllegalArgument) {
        throw unsupported();
    }

    @Override
    public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dataAccessFactory,
            List<DataSetTx> dataSetTxs, int storeFlag, boolean stopParsingWhenIllegalArgument) {
        throw unsupported();
    }

    @Override
    public void deleteTimeSeriesValues(DataAccessFactory factory, String hecTst_user_id,
            Map<DescriptionTx, TimeWindowMap> timeWindowMap, TimeSeriesDao.OverrideProtection override) {
        throw unsupported();
    }

    @Override
    public Map<DescriptionTx, TimeWindow> getTimeRangeMap(DataAccessKey dataAccessKey, String protocol,
                                                          String timeZIDWildcard) {
        throw unsupported();
    }
}
