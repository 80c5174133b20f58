/*
 * Declares the time-series operations of the CWMS database layer: retrieving, storing, renaming
 * and deleting time series and their identifiers, and listing their time extents. Two generations
 * of signatures sit side by side; the deprecated ones work on DataSetTx, DataSetTxTemplate and
 * DescriptionTx, and their counterparts work on TimeSeries, TimeSeriesTemplate and
 * TimeSeriesIdentifier. Synchronous methods take a DataAccessKey, while the submit methods and the
 * value-deletion methods take a DataAccessFactory, and the submit methods hand results back as
 * futures. Retrieval overloads grow by adding flags such as trim, quality, notes, overrides, a
 * version timestamp and deleted values.
 */
package hec.db.cwms;

import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.StatelessDao;
import hec.db.TimeSeriesDao;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesExtent;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public interface CwmsTimeSeriesDao extends StatelessDao {
	/**
	 * Like every interface field this is implicitly public static final, so all implementors and
	 * callers share the one value 10; getNumberOfThreads is a separate method whose result is not
	 * tied to it here.
	 */
	int DEFAULT_THREAD_COUNT = 10;
	/**
	 * Holds the text of a key name rather than a number, so getting a pool size from it needs a
	 * lookup under that key.
	 */
	String CONNECTION_POOL_SIZE ="connection.pool.size";
	// Static stuff
	public enum OverrideProtection {
		True("T"), False("F"), Error("E");

		/**
		 * Set once in the constructor, so each constant's code is fixed for the life of the
		 * program.
		 */
		private final String _toStringVal;

		OverrideProtection(String toStringVal) {
			_toStringVal = toStringVal;
		}

		@Override
		public String toString() {
			return _toStringVal;
		}
	}

	/**
	 * The deprecated DataSetTx methods that follow have TimeSeries counterparts further down
	 * taking the same flags; for example the eight-argument map retrieval below matches the
	 * eight-argument retrieveTimeSeries.
	 */
	@Deprecated
	Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(
			DataAccessKey dataAccessKey, List<DataSetTxTemplate> templates)
			throws DbIoException;

	@Deprecated
	Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(
			DataAccessKey dataAccessKey, List<DataSetTxTemplate> templates,
		boolean trim, boolean retrieveQuality, boolean retrieveNotes, boolean retrieveOverrides,
		Timestamp versionDate, boolean retrieveDeleted)
		throws DbIoException;

	@Deprecated
	DataSetTx retrieveDataSetTx(DataAccessKey dataAccessKey, DataSetTxTemplate dataSetTxTemplate) throws DbIoException;

	@Deprecated
	DataSetTx retrieveDataSetTx(DataAccessKey dataAccessKey, DataSetTxTemplate templates,
		boolean trim) throws DbIoException;


	/**
	 * Returns a Timestamp rather than void; storeFlag is a plain int, so the values it accepts are
	 * not fixed by any type declared here.
	 */
	@Deprecated
	Timestamp storeTimeSeriesData(DataAccessKey dataAccessKey, DataSetTx dataSetTx,
								int storeFlag, boolean stopParsingWhenIllegalArgument)
	throws DbIoException;

	@Deprecated
	Timestamp storeTimeSeriesDataList(DataAccessKey dataAccessKey, List<DataSetTx> dataSetTxs,
							   int storeFlag, boolean stopParsingWhenIllegalArgument) throws DbIoException ;


	/**
	 * Same as the eight-argument overload above plus a ninth flag for designated identifiers,
	 * matching the nine-argument retrieveTimeSeries further down.
	 */
	@Deprecated
	Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(
		DataAccessKey dataAccessKey, List<DataSetTxTemplate> templates,
		boolean trim, boolean retrieveQuality, boolean retrieveNotes,
		boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted, boolean retrieveDesignatedIdentifiers)
		throws DbIoException;

	@Deprecated
	void storeTimeSeriesIdentifier(DataAccessKey dataAccessKey,
		DescriptionTx tx) throws DbIoException ;

	@Deprecated
	void renameTimeSeriesIdentifier(DataAccessKey dataAccessKey,
									DescriptionTx oldTx, DescriptionTx newTx) throws DbIoException;


	@Deprecated
	void updateTimeSeriesIdentifier(DataAccessKey dataAccessKey,
									DescriptionTx newTx) throws DbIoException;

	@Deprecated
	void deleteTimeSeriesData(DataAccessKey dataAccessKey,
		DescriptionTx tx) throws DbIoException ;

	@Deprecated
	void deleteTimeSeriesIdentifier(DataAccessKey dataAccessKey,
		DescriptionTx tx) throws DbIoException;

	@Deprecated
	void deleteTimeSeriesCascade(DataAccessKey dataAccessKey,
		DescriptionTx tx) throws DbIoException ;

	/**
	 * Takes a DataAccessFactory instead of a DataAccessKey, declares no DbIoException and returns
	 * a Future, so the result or any failure reaches the caller only through get() on that Future.
	 */
	@Deprecated
	Future<DataSetTx> submitRetrieveDataSetTx(DataAccessFactory dataAccessFactory,
		DataSetTxTemplate dataSetTxTemplate);

	@Deprecated
	Future<DataSetTx> submitRetrieveDataSetTx(DataAccessFactory dataAccessFactory,
		DataSetTxTemplate dataSetTxTemplate, boolean trim);

	@Deprecated
	Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dataAccessFactory,
									  DataSetTx dataSetTx,
									  int storeFlag,
									  boolean stopParsingWhenIllegalArgument);

	@Deprecated
	Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dataAccessFactory,
									  List<DataSetTx> dataSetTxs,
									  int storeFlag,
									  boolean stopParsingWhenIllegalArgument);


	/**
	 * Its override argument is TimeSeriesDao.OverrideProtection from the hec.db package, a
	 * different type from the enum declared in this interface, so constants of one cannot be
	 * passed where the other is expected.
	 */
	@Deprecated
	void deleteTimeSeriesValues(DataAccessFactory factory, String hecTst_user_id,
						 Map<DescriptionTx, TimeWindowMap> timeWindowMap, TimeSeriesDao.OverrideProtection override)
			throws DbIoException, DbConnectionException;

	@Deprecated
	Map<DescriptionTx, TimeWindow> getTimeRangeMap(
		DataAccessKey dataAccessKey, String protocol, String timeZIDWildcard)
		throws DbIoException ;

	/**
	 * From here on the methods use TimeSeries types; each list retrieval returns a map keyed by
	 * TimeSeriesTemplate.
	 */
	Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey, List<TimeSeriesTemplate> timeSeriesTemplate) throws DbIoException;

	Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey, List<TimeSeriesTemplate> timeSeriesTemplate, boolean trim) throws DbIoException;

	Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey, List<TimeSeriesTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes, boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted) throws DbIoException;

	TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate template) throws DbIoException;

	TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate templates, boolean trim) throws DbIoException;

	/**
	 * Only this single-template form and its submit counterpart take an Instant lastUpdate.
	 */
	TimeSeries retrieveTimeSeries(DataAccessKey dataAccessKey, TimeSeriesTemplate timeSeriesTemplate, boolean trim, Instant lastUpdate) throws DbIoException;

	/**
	 * The list overload returns one Timestamp for the whole list, not one per series.
	 */
	Timestamp storeTimeSeries(DataAccessKey dataAccessKey, TimeSeries timeSeries, int storeFlag, boolean overrideProtection) throws DbIoException;

	Timestamp storeTimeSeries(DataAccessKey dataAccessKey, List<TimeSeries> timeSeries, int storeFlag, boolean overrideProtection) throws DbIoException;

	Map<TimeSeriesTemplate, TimeSeries> retrieveTimeSeries(DataAccessKey dataAccessKey, List<TimeSeriesTemplate> templates, boolean trim, boolean retrieveQuality, boolean retrieveNotes, boolean retrieveOverride, Timestamp overrideTimestamp, boolean retrieveDeleted, boolean retrieveDesignatedIdentifiers) throws DbIoException;

	void storeTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) throws DbIoException;

	void renameTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier oldIdentifier, TimeSeriesIdentifier newIdentifier) throws DbIoException;

	void updateTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier newIdentifier) throws DbIoException;

	void deleteTimeSeriesData(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) throws DbIoException;

	void deleteTimeSeriesIdentifier(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) throws DbIoException;

	void deleteTimeSeriesCascade(DataAccessKey dataAccessKey, TimeSeriesIdentifier identifier) throws DbIoException;

	/**
	 * These return CompletableFuture, unlike the plain Future of the deprecated submit methods, so
	 * callers can chain further steps with thenApply or wait with join instead of only calling
	 * get().
	 */
	CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory, TimeSeriesTemplate template);

	CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory, TimeSeriesTemplate template, boolean trim);

	CompletableFuture<TimeSeries> submitRetrieveTimeSeries(DataAccessFactory dataAccessFactory, TimeSeriesTemplate template, boolean trim, Instant lastUpdate);

	CompletableFuture<Timestamp> submitStoreTimeSeries(DataAccessFactory dataAccessFactory, TimeSeries timeSeries, int insertOpt, boolean stopIfItFails);

	CompletableFuture<Timestamp> submitStoreTimeSeries(DataAccessFactory dataAccessFactory, List<TimeSeries> timeSeries, int insertOpt, boolean stopIfItFails);

	/**
	 * The two overloads differ only by the trailing deleteDate Instant; both take a
	 * DataAccessFactory and the OverrideProtection enum declared above, and can fail with
	 * DbConnectionException as well as DbIoException.
	 */
	void deleteValues(DataAccessFactory dataAccessFactory, String test, Map<TimeSeriesIdentifier,
		TimeWindowMap> timeWindowsToDelete, OverrideProtection overrideProtection, Instant deleteDate) throws DbIoException, DbConnectionException;

	void deleteValues(DataAccessFactory dataAccessFactory, String test, Map<TimeSeriesIdentifier,
		TimeWindowMap> timeWindowsToDelete, OverrideProtection overrideProtection) throws DbIoException, DbConnectionException;

	@Deprecated
	Map<TimeSeriesIdentifier, TimeWindow> getTimeRange(DataAccessKey dataAccessKey,
									String officeId, String tsIdentifier) throws DbIoException;
	@Deprecated
	TimeWindow getTimeSeriesExtents(DataAccessKey dataAccessKey, String timeSereiesIdentifier, String daoTimeSeriesDeleteMode,
		TimeZone selectedTimeZone, Long retrievalBoundary,
		boolean overrideProtection) throws DbIoException;

	/**
	 * Each identifier maps to a NavigableSet, so its extents come back sorted and can be walked
	 * with first, last, floor or ceiling.
	 */
	Map<TimeSeriesIdentifier, NavigableSet<TimeSeriesExtent>> getTimeSeriesExtentMap(
		DataAccessKey dataAccessKey, String user_office_id, String wildCardPattern, TimeWindow window) throws DbIoException ;

	Map<TimeSeriesIdentifier, NavigableSet<TimeSeriesExtent>> getTimeSeriesExtentMap(DataAccessKey dataAccessKey, String user_office_id,
		String wildCardPattern, TimeWindow window, boolean retrieveDesignatedTimeSeriesInfo) throws DbIoException;

	int getNumberOfThreads();

	/**
	 * Returns an Optional, so callers must handle an empty result rather than null, and may also
	 * see DataSetIllegalArgumentException besides DbIoException.
	 */
	Optional<TimeSeriesIdentifier> retrieveTimeSeriesIdentifier(DataAccessKey dataAccessKey, String timeZIDWildcard, String tsQuery)
		throws DbIoException, DataSetIllegalArgumentException;
}
