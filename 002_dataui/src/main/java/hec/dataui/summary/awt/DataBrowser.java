package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.dataui.tx.ValidationFactory;
import hec.dataui.tx.awt.DisplayOracleTS;
import hec.db.DataAccessFactory;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.lang.LoginException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.ui.browser.IBrowserFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.util.RMAIO;

/**
 * This class serves as helper class that helps with browsing different data stores to get lists of
 * data sets. Additionally, this class will handle validation of data as well as display data.
 *
 */
final class DataBrowser {

    private final static FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Every opened browser factory is kept so that closeBrowsers can close it. Being a set, a
     * factory that is added again is kept only once.
     */
    private final Set<IBrowserFactory> _browsers = new HashSet<>();
    /**
     * Runs only the CWMS retrievals. The DSS reads run on the caller's thread.
     */
    private final ExecutorService _executorService = Executors.newFixedThreadPool(10);
    private final DataAccessFactory _dataAccessFactory;
    private final DssManagerBridge _dssManager;
    private final DssManagerBridge _remoteManager;

    private final Callback _callback;

    /**
     * Holds the CWMS retrievals still in flight. Each one is removed when its future completes,
     * whether it finishes, fails or is cancelled.
     */
    private final Set<DataStatusOracleTS> _dataStatusRunners = new HashSet<>();
    private final TimeZone _projectTimeZone;

    /**
     * Constructor
     * @param dataAccessFactory used to get connection to cwms database
     * @param dssManager Database manager for local dss files
     * @param remoteManager Database manager for remote dss files, may be null
     * @param callback callback methods
     * @param projectTimeZone Timezone of the project
     */
    DataBrowser(DataAccessFactory dataAccessFactory, DssManagerBridge dssManager, DssManagerBridge remoteManager,
                Callback callback, TimeZone projectTimeZone) {
        _dataAccessFactory = dataAccessFactory;
        _dssManager = dssManager;
        _remoteManager = remoteManager;
        _callback = callback;
        _projectTimeZone = projectTimeZone;
    }

    /**
     * Close any external browsers that might be open
     */
    void closeBrowsers() {
        _browsers.forEach(IBrowserFactory::closeBrowser);
    }

    /**
     * Open the Oracle Dialog
     *
     * @param dataSetList list of data sets displayed on the data status summary gui
     */
    void browseOracle(List<DataSetInfo> dataSetList) {

        // With no server suite, nothing opens and no message is shown.
        ServerSuite serverSuite = hec.serversuite.ServerSuiteUtil.getServerSuite();
        if (serverSuite != null) {
            CwmsVueDataBrowser oracleDataBrowser = new CwmsVueDataBrowser(_callback,
                    _dataAccessFactory, serverSuite.getServer());
            oracleDataBrowser.setDataSetList(trimToCwms(dataSetList));
            IBrowserFactory browse = oracleDataBrowser.browse();
            if (browse != null) {
                _browsers.add(browse);
            }
        }
    }

    /**
     * Filter the list for Cwms
     *
     * @param dataSetList dataset list containing all different types
     * @return list with only CwmsDatasetInfo data
     */
    private List<DataSetInfo.CwmsDataSetInfo> trimToCwms(List<DataSetInfo> dataSetList) {
        return dataSetList.stream().
                filter(DataSetInfo.CwmsDataSetInfo.class::isInstance).
                map(DataSetInfo.CwmsDataSetInfo.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Filter the list for DSS data sets that aren't remote
     * @param dataSetList DssDatasets
     * @return dss dataset list with only local data
     */
    private List<DataSetInfo.DssDataSetInfo> trimToLocalDss(List<DataSetInfo.DssDataSetInfo> dataSetList) {
        // Keeps only full pathnames ending in "/" whose location lacks the "//" prefix that
        // CwmsVueDataBrowser gives remote files. For example, "/A/B/FLOW//1HOUR/F/" in
        // "C:/data/x.dss" is kept.
        return dataSetList.stream().filter(d -> d.getPathname().trim().endsWith("/")).
                filter(d -> !d.getDataSourceLocation().startsWith("//")).collect(Collectors.toList());
    }

    /**
     * Filter the list for remote dss data sets
     * @param dataSetList dss dataset list containing all types of dss data
     * @return dss data set list with only remote sources not local
     */
    private List<DataSetInfo.DssDataSetInfo> trimToRemoteDss(List<DataSetInfo.DssDataSetInfo> dataSetList) {
        return dataSetList.stream().filter(d -> d.getPathname().trim().endsWith("/")).
                filter(d -> d.getDataSourceLocation().startsWith("//")).collect(Collectors.toList());
    }

    /**
     * Open the time series browser dialog to select records from the cwms database
     */
    void browseCda(CwmsAuthenticationSource authenticationSource, List<DataSetInfo> dataSetList) {
        try {
            // Only the login uses the preference-adjusted source. The browser gets the original
            // source, so new data sets carry it, and findDataAccessFactory applies the preferences
            // again when it retrieves data.
            CwmsAuthenticationSource source = ServerSuiteUtil.replaceWithPreferences(authenticationSource);
            ServerSuite serverSuite = ServerSuiteUtil.loginSecondary("DataStatusSummary", source);
            DataAccessFactory dataAccessFactory = serverSuite.getDataAccessFactory();

            CwmsVueDataBrowser oracleDataBrowser = new CwmsVueDataBrowser(_callback, dataAccessFactory, authenticationSource);
            oracleDataBrowser.setDataSetList(trimToCwms(dataSetList));
            IBrowserFactory browse = oracleDataBrowser.browse();
            if (browse != null) {
                _browsers.add(browse);
            }
        } catch (LoginException e1) {
            RMAIO.postError(null, "Unable to browse: " + authenticationSource + " due to:\n" + e1.getMessage());
            LOGGER.atSevere().withCause(e1).log("Unable to connect to database.");
        }
    }

    /**
     * Open the Dss browser to select records from a corresponding dss file
     * @param dataSetList list of datasets from the project
     */
    void browseDss(List<DataSetInfo> dataSetList) {
        // Only local DSS entries are preselected in the DSS browser. Remote and CWMS entries are
        // ignored here.
        List<DataSetInfo.DssDataSetInfo> dssDataSetInfo = dataSetList.stream().filter(d -> d instanceof DataSetInfo.DssDataSetInfo).map(d -> (DataSetInfo.DssDataSetInfo) d).collect(Collectors.toList());
        LocalDssDataBrowser localDssBrowser = new LocalDssDataBrowser(_callback);
        localDssBrowser.setDataSetList(trimToLocalDss(dssDataSetInfo));
        IBrowserFactory browse = localDssBrowser.browse();
        if (browse != null) {
            _browsers.add(browse);
        }
    }

    /**
     * Read in the dss datasets using the corresponding dssManager
     *
     * @param datalist dss datasets to read
     * @param viewTimeZone timezone to read the data in
     * @param dssReader reader for the dss source of the datasets
     */
    private void readDssDataSets(List<DataSetInfo.DssDataSetInfo> datalist, TimeZone viewTimeZone,
                                 Function<DSSIdentifier, Optional<TimeSeriesContainer>> dssReader) {
        List<TimeSeriesContainer> containers = new ArrayList<>();
        for (DataSetInfo.DssDataSetInfo dataSetInfo : datalist) {
            DSSPathAndFilename dssPath = new DSSPathAndFilename();
            dssPath.setPathname(dataSetInfo.getPathname());
            dssPath.setFilename(dataSetInfo.getDataSourceLocation());
            DSSIdentifier dssId = new DSSIdentifier(dssPath.filename(), dssPath.pathname());
            // Each record is read in the requested view time zone.
            dssId.setTimeZoneID(viewTimeZone.getID());


            // A non-positive interval, as for irregular data, starts the read at the data set's
            // no-report start time. The window here comes from each data set's own times, not from
            // retrieveData's startTime and endTime.
            if (DSSPathname.getTSIntervalSeconds(new DSSPathname(dataSetInfo.getPathname()).getEPart(), null) <= 0) {
                dssId.setStartTime(new HecTime(dataSetInfo.getNoReportStartTime(), 1));
            } else {
                dssId.setStartTime(new HecTime(dataSetInfo.getStartTime(), 1));
            }
            dssId.setEndTime(new HecTime(dataSetInfo.getEndTime(), 1));

            // A record the reader cannot return is skipped without a message. The callback still
            // receives the list once per call, even if it is empty.
            dssReader.apply(dssId).ifPresent(tsc -> {
                // work on a copy of the container that was read
                TimeSeriesContainer clone = new TimeSeriesContainer();
                tsc.clone(clone);
                if (clone.getTimeZoneID() == null || clone.getTimeZoneID().trim().isEmpty()) {
                    clone.setTimeZoneID(_projectTimeZone.getID());
                }
                containers.add(clone);
            });
        }
        _callback.dataSetInfoListUpdated(containers);
    }

    /**
     * Attempt to read data from a local dss file
     * @param dssId identifier of the record to read
     * @return the time series if it could be read
     */
    Optional<TimeSeriesContainer> readLocalDss(DSSIdentifier dssId) {
        Optional<TimeSeriesContainer> retval = Optional.empty();
        String file = dssId.getFileName();

        String dssPath = dssId.getDSSPath();
        int type = _dssManager.recordType(file, dssPath);
        // Only record types from 100 up to, but not including, 200 are read as time series. Any
        // other type yields empty.
        if (type >= 100 && type < 200) {
            TimeSeriesContainer timeSeriesContainer = _dssManager.readTS(dssId, true);
            // A null container, null values or zero values all yield empty.
            if (timeSeriesContainer != null && timeSeriesContainer.values != null && timeSeriesContainer.getNumberValues() > 0) {
                retval = Optional.of(timeSeriesContainer);
            }
        }
        return retval;
    }

    /**
     * Attempt to read data from a remote dss file
     * @param dssId identifier of the record to read
     * @return the time series if it could be read
     */
    Optional<TimeSeriesContainer> readRemoteDss(DSSIdentifier dssId) {
        Optional<TimeSeriesContainer> retval = Optional.empty();
        String file = dssId.getFileName();
        // Two strips turn "//host:port/name:/dir/f.dss" into "port/name:/dir/f.dss" and then into
        // "/dir/f.dss".
        file = file.substring(file.indexOf(':') + 1);
        file = file.substring(file.indexOf(':') + 1);
        // The caller's identifier is modified so that the remote manager sees the bare file path.
        dssId.setFileName(file);
        String dssPath = dssId.getDSSPath();
        int type = _remoteManager.recordType(file, dssPath);
        if (type >= 100 && type < 200) {
            TimeSeriesContainer timeSeriesContainer = _remoteManager.readTS(dssId, true);
            if (timeSeriesContainer != null && timeSeriesContainer.values != null && timeSeriesContainer.getNumberValues() > 0) {
                retval = Optional.of(timeSeriesContainer);
            }
        }
        return retval;
    }

    /**
     * Open the data verification dialog window
     * @param parent Jframe to set has the parent
     * @param preferences Use to get the last selected preference of verification criteria
     */
    void validate(DataStatusSummary parent, Preferences preferences) {
        // Verification uses only the local DSS manager.
        ValidationFactory.showDataVerify(parent, preferences, _dssManager, null);
    }

    /**
     * Retrieve the data based on the list of datasets, timewindow, timezone, and units
     * @param dataSetList list of datasets selected for retireval
     * @param startTime start of time window
     * @param endTime end of the time window
     * @param timeZone timezone to use for the time window and the returned data
     * @param unitSystem unit system displayed in the description when displaying data
     * @return future that completes when the cwms retrieval is done
     */
    CompletableFuture<Void> retrieveData(List<DataSetInfo> dataSetList, HecTime startTime, HecTime endTime, TimeZone timeZone, int unitSystem) {

        // DSS results go to the callback synchronously, before this method returns. The returned
        // future covers only the CWMS part.
        List<DataSetInfo.DssDataSetInfo> dssDataSetInfo = dataSetList.stream().filter(d -> d instanceof DataSetInfo.DssDataSetInfo).map(d -> (DataSetInfo.DssDataSetInfo) d).collect(Collectors.toList());
        List<DataSetInfo.DssDataSetInfo> localDss = trimToLocalDss(dssDataSetInfo);
        if (!localDss.isEmpty()) {
            readDssDataSets(localDss, timeZone, this::readLocalDss);
        }
        List<DataSetInfo.DssDataSetInfo> remoteDss = trimToRemoteDss(dssDataSetInfo);
        // With no remote manager, remote DSS entries are dropped without a message.
        if (_remoteManager != null) {
            if (!remoteDss.isEmpty()) {
                readDssDataSets(remoteDss, timeZone, this::readRemoteDss);
            }
        }
        List<DataSetInfo.CwmsDataSetInfo> cwmsData = trimToCwms(dataSetList);

        if (!cwmsData.isEmpty()) {
            return retrieveCwmsData(startTime, endTime, timeZone, unitSystem, cwmsData);
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Retrieve data from cwms
     * @param startTime start of time window
     * @param endTime end of the time window
     * @param timeZone timezone to use for the time window and the returned data
     * @param unitSystem unit system displayed in the description when displaying data
     * @param cwmsData list of datasets to retrieve from cwms
     * @return future that completes when the retrieval is done
     */
    private CompletableFuture<Void> retrieveCwmsData(HecTime startTime, HecTime endTime, TimeZone timeZone, int unitSystem, List<DataSetInfo.CwmsDataSetInfo> cwmsData) {
        // Earlier CWMS retrievals are cancelled before the new one starts. They are removed from
        // the set only when they complete.
        _dataStatusRunners.forEach(DisplayOracleTS::cancel);

        // Each data set is grouped under the session found for it. A session is looked up, and a
        // login may happen, once per data set. Templates that fail to parse (null) are removed.
        // The group whose lookup failed, the empty Optional key, is dropped entirely, so those
        // data sets are not retrieved.
        Map<DataAccessFactory, List<TimeSeriesTemplate>> collect = cwmsData.stream().collect(
                Collectors.groupingBy(this::findDataAccessFactory,
                        Collectors.mapping((DataSetInfo.CwmsDataSetInfo d) -> mapToTimeSeriesTemplate(startTime, endTime, d, timeZone),
                                Collectors.filtering(Objects::nonNull, Collectors.toList())))
        )
                .entrySet().stream()
                .filter(e -> e.getKey().isPresent())
                .collect(Collectors.toMap(
                        e -> e.getKey().get(),
                        Map.Entry::getValue)
                );
        DataStatusOracleTS dataStatusRunner = new DataStatusOracleTS(_callback, collect, unitSystem);
        _dataStatusRunners.add(dataStatusRunner);

        // If shutdown has already been called, runAsync throws RejectedExecutionException.
        return CompletableFuture.runAsync(dataStatusRunner, _executorService)
                .whenComplete((o, t) -> _dataStatusRunners.remove(dataStatusRunner));
    }

    /**
     * Use the associate cwmsAuthenticationSource object with the dataset to find/create a dataaccess session
     * @param d dataset to use to get data access factory
     * @return the data access if it exists
     */
    Optional<DataAccessFactory> findDataAccessFactory(DataSetInfo.CwmsDataSetInfo d) {
        DataAccessFactory retval = null;
        Optional<CwmsAuthenticationSource> cwmsAuthenticationSourceOpt = d.getCwmsAuthenticationSource();
        try {
            ServerSuite serverSuite;
            // Without an attached source, the primary server suite is used. A null suite gives an
            // empty result.
            if (!cwmsAuthenticationSourceOpt.isPresent()) {

                serverSuite = ServerSuiteUtil.getServerSuite();
            } else {
                CwmsAuthenticationSource cwmsAuthenticationSource = cwmsAuthenticationSourceOpt.get();
                CwmsAuthenticationSource source = ServerSuiteUtil.replaceWithPreferences(cwmsAuthenticationSource);
                serverSuite = ServerSuiteUtil.loginSecondary("DataStatusSummary", source);
            }
            if (serverSuite != null) {
                retval = serverSuite.getDataAccessFactory();
            }
        } catch (LoginException e) {
            LOGGER.atWarning().withCause(e).log("Unable to get data access factory from: " + d.getDataSourceName());
        }
        return Optional.ofNullable(retval);
    }

    /**
     * Convert the datasetinfo object into a cwmsVue timeserieTemplate object
     * @param startTime start of time window
     * @param endTime end of the time window
     * @param dataSetInfo data set info object
     * @param timeZone desired timezone
     * @return timeseriestemplate object with the time window selected and timezone also selected
     */
    private TimeSeriesTemplate mapToTimeSeriesTemplate(HecTime startTime, HecTime endTime, DataSetInfo.CwmsDataSetInfo dataSetInfo, TimeZone timeZone) {
        TimeSeriesTemplate timeSeriesTemplate;
        try {
            String officeId = dataSetInfo.getOfficeId();
            TimeSeriesIdentifier timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(officeId), dataSetInfo.getPathname(), null);
            //if irregular start from the no-report start time
            long start;
            // Irregular series start at the no-report start time, not at startTime. The end always
            // comes from endTime.
            if (timeSeriesIdentifier.getInterval().isIrregular()) {
                HecTime adjustedStart = new HecTime(dataSetInfo.getNoReportStartTime(), 1);
                // The HecTime wall-clock value is read as a time in the given zone. For example,
                // 01:00 in a UTC-8 zone becomes the epoch milliseconds of 09:00 UTC.
                start = adjustedStart.getLocalDateTime().atZone(timeZone.toZoneId()).toInstant().toEpochMilli();
            } else {
                start = startTime.getLocalDateTime().atZone(timeZone.toZoneId()).toInstant().toEpochMilli();
            }

            long end = endTime.getLocalDateTime().atZone(timeZone.toZoneId()).toInstant().toEpochMilli();
            timeSeriesTemplate = new TimeSeriesTemplate(timeSeriesIdentifier, start, end);

        } catch (DataSetIllegalArgumentException | DataSetTimeSeriesIllegalArgumentException e) {
            LOGGER.atWarning().withCause(e).log("Unable to parse time series identifier: " + dataSetInfo.getPathname());
            // A null result is removed by the filtering in retrieveCwmsData.
            timeSeriesTemplate = null;
        }
        return timeSeriesTemplate;
    }


    /**
     * Close any running threads
     */
    void shutdown() {
        // Interrupts running retrievals. The pool cannot be reused afterwards.
        _executorService.shutdownNow();
    }

    /**
     * Cancel the retrieval any running data retrieval threads
     */
    void cancelRetrieval() {
        // Runners are not removed here. Each one leaves the set when its future completes.
        _dataStatusRunners.forEach(DisplayOracleTS::cancel);
    }

    /**
     * Callback for reporting browsed and retrieved data
     */
    interface Callback {
        /**
         * Add the corresponding datasets to the master dataset list
         *
         * @param dataSetInfos list of datasets
         */
        void dataSetInfoAdded(List<DataSetInfo> dataSetInfos);

        /**
         * Add the retrieved time series containers to the overall dataset list
         *
         * @param containers List of time series containers
         */
        void dataSetInfoListUpdated(List<TimeSeriesContainer> containers);

        /**
         * Display errors
         *
         * @param message error message to display
         */
        void displayErrors(String message);
    }
}
