/*
 * Keeps the list of data sources that a validation view works through, built either from time
 * series containers or from a selection list file. When a file is used, readFile goes through it
 * line by line. Time window lines set the window, PRIMARY lines build DSS or CWMS sources, RAW
 * lines attach raw data to the latest primary, and other lines become that primary's comparisons.
 * The millisecond window and its HecTime copies are shared by every builder, so a source is built
 * with whatever window is in effect when its line is read. normalize and filter later rebuild or
 * narrow the list, and writeFile writes each source back out as one line.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.dataui.summary.awt.DataSetInfo;
import hec.dataui.summary.awt.DataSetInfoParser;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerQualityUtil;
import hec.model.TsDataSetName;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesStatistics;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.resourceservices.ParameterLookup;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.util.IllegalTimeIntervalLengthException;
import rma.util.IllegalTimeIntervalTypeException;
import rma.util.RMAIO;
import rma.util.TimeInterval;

public class ValidationDataSourceList extends DataSourceList
{

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Concatenated with a suffix before logging, so its %s placeholder receives the offending
     * line.
     */
    private static final String LINE_ERROR = "Error while trying to read raw data from line: %s";

    /**
     * Null when built from containers; filter then leaves displayMode null and keeps every source.
     */
    private Preferences _preferences;
    /**
     * Used for plain file paths; DSS paths matching the remote pattern use _remoteManagerBridge
     * instead. If the chosen bridge is null, a DSS primary becomes an empty placeholder and raw
     * DSS lines are skipped.
     */
    private DssManagerBridge _managerBridge;
    private DssManagerBridge _remoteManagerBridge;
    /**
     * In the preference-based constructors these are the caller's own HecTime objects, so readFile
     * and parseRelativeTime change them in place through setTimeInMillis and convertTimeZone. They
     * stay null in the container-list constructors, which makes buildDssDataSource produce
     * placeholders.
     */
    private HecTime _hecStartTime = null;
    private HecTime _hecEndTime = null;
    /**
     * Fixed at construction and reported by getMode; every constructor except the five-argument
     * one sets it to 1.
     */
    private final int _mode;

    /**
     * Builds the list from a list of time series containers,
     * using the default time zone.
     */
    @Deprecated
    public ValidationDataSourceList(HecTime startTime, HecTime endTime,
                                    List<TimeSeriesContainer> valContainerList)
    {
        this(startTime, endTime, valContainerList, TimeZone.getDefault());
    }

    public ValidationDataSourceList(HecTime startTime, HecTime endTime,
                                    List<TimeSeriesContainer> valContainerList, TimeZone tz)
    {
        super(startTime, endTime, tz);
        // Mode is 1 here, and _preferences and both bridges stay null, so filter never narrows
        // this list.
        _mode = 1;
        // No preferences at this point, no raw containers.
        ArrayList<DataSource> list = new ArrayList<>();
        // Null containers are skipped rather than wrapped, so the list can be shorter than the
        // input.
        for (TimeSeriesContainer timeSeriesContainer : valContainerList)
        {
            if (timeSeriesContainer != null)
            {
                TsContainerDataSource dataSource = new TsContainerDataSource(timeSeriesContainer, null);
                list.add(dataSource);
            }
        }

        // Comparison lists are set only after all sources exist, so each source gets every other
        // source as a comparison. With three containers, each source ends up comparing against
        // two.
        for (DataSource dataSource : list)
            buildCompList(list, dataSource);

        setSources(list);
    }

    /**
     * Builds the list from a selection list file.
     * managerBridge is the link to the local DSS file.
     * remoteManagerBridge is the link to the remote DSS file.
     */
    public ValidationDataSourceList(HecTime startTime, HecTime endTime,
                                    TimeZone tz, Preferences preferences, Path file,
                                    DssManagerBridge managerBridge,
                                    DssManagerBridge remoteManagerBridge)
    {
        // Delegates first so that the window, preferences and mode are stored before readFile uses
        // them.
        this(startTime, endTime, tz, preferences);
        // Both bridges must be assigned before readFile, because buildDssDataSource and
        // readRawDSSLine pick one of them for each line.
        _managerBridge = managerBridge;
        _remoteManagerBridge = remoteManagerBridge;
        readFile(file);
        // If initDataSources reports false, construction fails with an IllegalArgumentException
        // instead of returning a list without a usable window.
        boolean initialized = initDataSources();
        if (!initialized)
            throw new IllegalArgumentException("Time Window is not defined in the Selection List File or in the Data Acquisition Mode.");
    }

    /**
     * Creates an empty list for the given time window with the default mode.
     */
    public ValidationDataSourceList(HecTime startTime, HecTime endTime,
                                    TimeZone tz, Preferences preferences)
    {
        this(startTime, endTime, tz, preferences, 1);
    }

    public ValidationDataSourceList(HecTime startTime, HecTime endTime,
                                    TimeZone tz, Preferences preferences, int mode)
    {
        super(startTime, endTime, tz);

        // Stored as references rather than copies, so later window changes show up in the caller's
        // HecTime objects.
        _hecStartTime = startTime;
        _hecEndTime = endTime;
        _preferences = preferences;
        _mode = mode;
    }

    /**
     * Replaces whatever comparison list the source already had with every list member that is not
     * equal to it. Comparisons added earlier from secondary lines are therefore lost when this
     * runs. Members that compare equal to the source are left out, duplicates included.
     */
    private void buildCompList(ArrayList<DataSource> list, DataSource comparisonDataSource)
    {
        List<DataSource> dssComparisonList = new ArrayList<>();
        for (DataSource dataSource : list)
        {
            if (!comparisonDataSource.equals(dataSource))
            {
                dssComparisonList.add(dataSource);
            }
        }
        comparisonDataSource.setComparisonList(dssComparisonList);
    }

    @Override
    public void normalize()
    {
        // Rebuilds the list keeping only TsContainerDataSource and TimeSeriesDataSource entries;
        // any other type is dropped.
        ArrayList<DataSource> list = new ArrayList<>();
        for (int i = 0; i < size(); i++)
        {
            // The container check comes first, so a source matching both types is kept without
            // having its window reset.
            if (get(i) instanceof TsContainerDataSource)
            {
                list.add(get(i));
            }
            else if (get(i) instanceof TimeSeriesDataSource)
            {
                TimeSeriesDataSource dataSource = (TimeSeriesDataSource) get(i);
                // Applies the list's current trim flag and window to the source and to each of its
                // existing comparisons before the comparison lists are rebuilt.
                dataSource.setTrim(_trim);
                dataSource.setTimeWindow(_startTime, _endTime);
                dataSource.getComparisonList().forEach(d -> d.setTimeWindow(_startTime, _endTime));

                list.add(dataSource);
            }
        }

        // Runs after the whole list is gathered, so each comparison list holds every other
        // surviving source.
        for (int ii = 0; ii < list.size(); ii++)
        {
            DataSource dataSource = list.get(ii);
            buildCompList(list, dataSource);
        }
        setSources(list);
    }

    @Override
    public int getMode()
    {
        return _mode;
    }

    @Override
    public int filter(JFrame parent)
    {
        // Makes sure sources exist before they are counted or read.
        if (!_dataSourcesSet)
            initDataSources();

        String displayMode = null;
        if (_preferences != null)
            displayMode = _preferences.get("Display Mode", "");

        // Filtering happens only for this exact preference value. Any other value, or no
        // preferences at all, returns the current size unchanged.
        if (displayMode != null
                && displayMode.equals("Display Locations With Specific Quality Flags"))
        {
            boolean showQ = true;
            boolean showR = true;
            boolean showM = true;
            if (_preferences != null)
            {
                showQ = _preferences.getBoolean("Questionable", true);
                showR = _preferences.getBoolean("Rejected", true);
                showM = _preferences.getBoolean("Missing", true);
            }
            // If all three quality flags are switched off, nothing could match, so the list is
            // returned whole instead of being emptied.
            if (!(showQ || showR || showM))
                return size();

            FilterProgressIndicator fpi = null;
            if (parent != null)
            {
                // The progress window is created inside a FutureTask so it can be built on the
                // Swing event thread and still be returned to this thread.
                FutureTask<FilterProgressIndicator> shown = new FutureTask<>(() -> {
                    FilterProgressIndicator indicator = new FilterProgressIndicator(parent, size());
                    indicator.pack();
                    indicator.setVisible(true);
                    return indicator;
                });
                // On the event thread the task runs directly. Elsewhere it is queued and get()
                // below blocks until the event thread has run it. If showing fails, the error is
                // logged and filtering continues without progress.
                if (SwingUtilities.isEventDispatchThread())
                    shown.run();
                else
                    SwingUtilities.invokeLater(shown);
                try
                {
                    fpi = shown.get();
                }
                catch (InterruptedException | ExecutionException e)
                {
                    LOGGER.atWarning().withCause(e).log("Unable to show the filter progress");
                }
            }

            // Collects the sources to keep. Every visited source reports progress as kept or not,
            // and types other than the two handled here are dropped without reporting.
            ArrayList<DataSource> tmp = new ArrayList<>(size());
            for (int ii = 0; ii < size(); ii++)
            {
                Object obj = get(ii);
                if (obj instanceof ValidationDataSource)
                {
                    ValidationDataSource ds = (ValidationDataSource) get(ii);
                    TimeSeries dstx = ds.retrieveValueTx();
                    // A ValidationDataSource whose series cannot be retrieved is dropped and
                    // counted as not kept.
                    if (dstx != null)
                    {
                        TimeSeriesStatistics timeSeriesStatistics = dstx.getTimeSeriesStatistics();
                        // A source is kept if any enabled flag has at least one matching value.
                        // For example, with only Rejected enabled, a series with 5 questionable
                        // values and 0 rejected values is dropped.
                        if ((showQ && timeSeriesStatistics.getNumberValuesQuestion() > 0)
                                || (showR && timeSeriesStatistics.getNumberValuesReject() > 0)
                                || (showM && timeSeriesStatistics.getNumberValuesMissing() > 0))
                        {
                            tmp.add(ds);
                            if (fpi != null)
                            {
                                fpi.incrementProgress(true);
                            }
                        }
                        else
                        {
                            if (fpi != null)
                            {
                                fpi.incrementProgress(false);
                            }
                        }
                    }
                    else if (fpi != null)
                    {
                        fpi.incrementProgress(false);
                    }
                }
                else if (obj instanceof TsContainerDataSource)
                {
                    // The same test as above, counted from the container's quality values through
                    // TimeSeriesContainerQualityUtil.
                    TsContainerDataSource tsContainer = (TsContainerDataSource) obj;
                    if ((showQ && TimeSeriesContainerQualityUtil.getNumberValuesQuestion(tsContainer.retrieveValueTsContainer()) > 0)
                            || (showR && TimeSeriesContainerQualityUtil.getNumberValuesReject(tsContainer.retrieveValueTsContainer()) > 0)
                            || (showM && TimeSeriesContainerQualityUtil.getNumberValuesMissing(tsContainer.retrieveValueTsContainer()) > 0))
                    {
                        tmp.add(tsContainer);
                        if (fpi != null)
                        {
                            fpi.incrementProgress(true);
                        }
                    }
                    else
                    {
                        if (fpi != null)
                        {
                            fpi.incrementProgress(false);
                        }
                    }
                }
            }
            if (fpi != null)
                fpi.done();

            // Replaces the list with only the kept sources; the returned count is this new size.
            setSources(tmp);
            return tmp.size();
        }

        return size();
    }

    private void parseRelativeTime(String string, TimeZone tz)
    {
        // Splits the value after "=" into an interval type and a length with the RMAIO helpers,
        // then builds a TimeInterval from them.
        String lengthType = RMAIO.getParam(string, "=");
        String type = RMAIO.getParam(lengthType, " ");
        int length = RMAIO.parseInt(RMAIO.getType(lengthType, " "));
        // The window ends at the current time and starts one interval earlier. For example, an
        // interval of two days gives a window covering the last 48 hours.
        long endTime = System.currentTimeMillis();
            try
            {
                TimeInterval timeInterval = new TimeInterval(type, length);
                long interval = timeInterval.getInterval();
                _startTime = endTime - interval;
                _endTime = endTime;
                // The HecTime copies follow the millisecond window so that later DSS reads use the
                // same range.
                _hecStartTime.setTimeInMillis(_startTime);
                _hecEndTime.setTimeInMillis(_endTime);

                // Millis are absolute.
                // The end time should represent the current date and time in the given time zone.
                HecTime.convertTimeZone(_hecStartTime, TimeZone.getTimeZone("UTC"), tz);
                HecTime.convertTimeZone(_hecEndTime, TimeZone.getTimeZone("UTC"), tz);
            }
            catch (IllegalTimeIntervalLengthException | IllegalTimeIntervalTypeException e)
            {
                // An unknown interval type or length is logged, and the window from earlier lines
                // stays as it was.
                LOGGER.atWarning().withCause(e).log("Error in line: %s", string);
            }
    }

    private void readFile(Path file)
    {
        // Tracks whether the next RAW line is the first one since the latest PRIMARY line; it is
        // reset at each PRIMARY.
        boolean firstRaw = true;
        TimeZone tz = _tz;

        try
        {
            DataSource primaryDataSource = null;
            // The whole file is read before any parsing, so a read failure leaves the list
            // untouched.
            List<String> lines = Files.readAllLines(file);
            for (String line : lines)
            {
                line = line.trim();
                // Blank lines and lines starting with '#' are ignored.
                if (!line.isEmpty() && line.charAt(0) != '#')
                {
                    // Keywords are matched on an upper-case copy, case-insensitively, and tested
                    // in this order, so a line containing several keywords takes the first
                    // matching branch.
                    String upperLine = line.toUpperCase();
                    if (upperLine.contains("STARTTIME"))
                    {
                        // Parsed in the list's time zone into absolute milliseconds, then mirrored
                        // into the HecTime copy.
                        _startTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
                        _hecStartTime.setTimeInMillis(_startTime);
                        // Convert to the given time zone for consistency.
                        HecTime.convertTimeZone(_hecStartTime, TimeZone.getTimeZone("UTC"), tz);
                    }
                    else if (upperLine.contains("ENDTIME"))
                    {
                        // Follows the same steps as the start time.
                        _endTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
                        _hecEndTime.setTimeInMillis(_endTime);
                        HecTime.convertTimeZone(_hecEndTime, TimeZone.getTimeZone("UTC"), tz);
                    }
                    else if (upperLine.contains("RELATIVETIME"))
                    {
                        parseRelativeTime(line, tz);
                    }
                    else if (upperLine.matches("\\s*PRIMARY\\s*=.*"))
                    {
                        // Every PRIMARY line starts a new group. If its source cannot be built,
                        // primaryDataSource becomes null, and following RAW and secondary lines
                        // are ignored until the next PRIMARY line.
                        firstRaw = true;
                        primaryDataSource = buildDataSource(line);
                        if (primaryDataSource != null)
                            add(primaryDataSource);
                    }
                    else if (upperLine.matches("\\s*RAW\\s*=.*"))
                    {
                        // The returned flag is stored so that only the first RAW line of each
                        // group clears existing raw data.
                        firstRaw = parseRaw(line, firstRaw, primaryDataSource);
                    }
                    else if (primaryDataSource != null)
                    {
                        // Any other line after a primary is treated as a comparison data set for
                        // it. Such lines before the first PRIMARY are ignored.
                        parseSecondary(line, primaryDataSource);
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            LOGGER.atWarning().withCause(ioe).log("Could not create validation editor list from file: %s", file);
        }
    }

    private DataSource buildDataSource(String line)
    {
        DataSource retval = null;
        try
        {
            // Only the text after "=" is parsed as a data set list, and only its first entry is
            // used.
            String strSource = RMAIO.getParam(line, "=");
            List<DataSetInfo> dataSetInfo = DataSetInfoParser.parseDataSetList(Collections.singletonList(strSource));
            if (!dataSetInfo.isEmpty())
            {
                // Only CWMS and DSS data set infos produce a source; any other kind returns null.
                DataSetInfo primaryDsn = dataSetInfo.get(0);
                if (primaryDsn instanceof DataSetInfo.CwmsDataSetInfo)
                {
                    DataSetInfo.CwmsDataSetInfo cwmsDataSetInfo = (DataSetInfo.CwmsDataSetInfo) primaryDsn;
                    retval = buildCwmsDataSource(cwmsDataSetInfo);
                }
                else if (primaryDsn instanceof DataSetInfo.DssDataSetInfo)
                {
                    DataSetInfo.DssDataSetInfo dssDataSetInfo = (DataSetInfo.DssDataSetInfo) primaryDsn;
                    retval = buildDssDataSource(dssDataSetInfo);
                }
            }
        }
        catch (Exception e)
        {
            // Any parsing or building error is logged and the line yields no source.
            LOGGER.atWarning().withCause(e).log("Error deserializing line: %s to time series definition", line);
        }
        return retval;
    }

    private TsContainerDataSource buildDssDataSource(DataSetInfo.DssDataSetInfo dssDataSetInfo)
    {
        TsContainerDataSource retval = null;
        String filePath = dssDataSetInfo.getDataSourceLocation();
        String url = "";

        String filename;
        DssManagerBridge managerBridge;
        // Remote paths keep their prefix for the read data's file name. For example,
        // "//a:b:/c.dss" splits into the name "/c.dss" after the second colon and the prefix
        // "//a:b:".
        if (filePath.matches("//.*:.*:/.*"))
        {
            filename = filePath.substring(filePath.indexOf(':') + 1);
            filename = filename.substring(filename.indexOf(':') + 1);
            url = filePath.substring(0, filePath.indexOf(filename));
            filename = RMAIO.parsePathName(filename);
            managerBridge = _remoteManagerBridge;
        }
        else
        {
            filename = RMAIO.parsePathName(filePath);
            managerBridge = _managerBridge;
        }

        String pathname = dssDataSetInfo.getPathname();
        DSSIdentifier dssId = new DSSIdentifier(filename, pathname);

        // Without a bridge, an existing file or a time window, the source is still created around
        // an empty container named after the pathname, so the entry appears in the list.
        if (managerBridge == null || !managerBridge.doesDSSFileExist(filename)
                || _hecStartTime == null || _hecEndTime == null)
        {
            TimeSeriesContainer emptyContainer = new TimeSeriesContainer();
            emptyContainer.fullName = pathname;
            retval = new TsContainerDataSource(emptyContainer, null);
            // An empty raw container is attached only when a raw name can be derived from the
            // placeholder.
            String rawFullName = retval.getRawFullName();
            if (rawFullName != null)
            {
                TimeSeriesContainer emptyRawContainer = new TimeSeriesContainer();
                emptyRawContainer.fullName = rawFullName;
                retval.setRawContainer(emptyRawContainer);
            }
        }
        else
        {
            // A record type of -1 means the record is not in the file; then no source is created
            // and null is returned.
            int recordType = managerBridge.recordType(filename, pathname);

            if (recordType != -1)
            {
                TimeSeriesContainer readTS = readTimeZoneAdjustedTS(dssId, managerBridge);
                // Prefixing the remote part keeps the data's origin visible in its file name.
                readTS.fileName = url + readTS.fileName;

                // Do not create a data source unless data is found.
                if (readTS.numberValues < 1)
                {
                    LOGGER.atInfo().log("DSS data doesnt exist for time window."
                                                + "%s", dssId);
                }
                else
                {
                    // retrieve Raw pathname from readTS (the one we read)
                    // create a raw container for the data source
                    retval = new TsContainerDataSource(readTS, null);
                    // The raw record is read only when it exists in the same file. Otherwise the
                    // source keeps no raw container.
                    String rawFullName = retval.getRawFullName();
                    if (rawFullName != null)
                    {
                        int rawRecordType = managerBridge.recordType(filename, rawFullName);

                        if (rawRecordType != -1)
                        {
                            DSSIdentifier rawDssId = new DSSIdentifier(filename, rawFullName);
                            TimeSeriesContainer rawContainer = readTimeZoneAdjustedTS(rawDssId, managerBridge);
                            retval.setRawContainer(rawContainer);
                        }
                    }
                }
            }
        }
        return retval;
    }

    private ValidationDataSource buildCwmsDataSource(DataSetInfo.CwmsDataSetInfo cwmsDataSetInfo) throws DataSetException
    {
        // The CWMS template covers the millisecond window as it stands when the line is read.
        TimeSeriesIdentifier primaryDesc = TimeSeriesIdentifierFactory.from(new OfficeId(cwmsDataSetInfo.getOfficeId()), cwmsDataSetInfo.getPathname(), null);
        TimeSeriesTemplate primaryTemplate = new TimeSeriesTemplate(primaryDesc, _startTime, _endTime);
        // Use the data set's authentication source, otherwise fall back to the server suite's server.
        CwmsAuthenticationSource cwmsAuthenticationSource = cwmsDataSetInfo.getCwmsAuthenticationSource()
                .orElse((CwmsAuthenticationSource) Optional.ofNullable(ServerSuiteUtil.getServerSuite())
                                .map(ServerSuite::getServer)
                                .orElse(null)
                );
        ValidationDataSource retval = null;
        // With no authentication source on the data set and no server suite server, null is
        // returned and the line adds nothing.
        if (cwmsAuthenticationSource != null)
        {
            retval = new ValidationDataSource(primaryTemplate, cwmsAuthenticationSource);
            // The window is also pushed to any comparisons the new source already has.
            retval.setTimeWindow(_startTime, _endTime);
            retval.getComparisonList().forEach(d -> d.setTimeWindow(_startTime, _endTime));
        }
        return retval;
    }

    private void parseSecondary(String line, DataSource primaryDataSource)
    {
        // Secondary lines may omit the key, so an "=" is prefixed to give them the same form as
        // keyed lines before buildDataSource takes the text after it.
        if (!line.contains("="))
        {
            line = "=" + line;
        }
        DataSource comparison = buildDataSource(line);
        if (comparison != null)
            primaryDataSource.addComparison(comparison);
    }

    private boolean parseRaw(String string, boolean firstRaw, DataSource primaryDataSource)
    {
        // The first RAW line of a group clears the raw template or container set while the primary
        // was built, so RAW lines replace rather than add to it.
        if (primaryDataSource instanceof ValidationDataSource)
        {
            if (firstRaw)
            {
                ((ValidationDataSource) primaryDataSource).setRawTemplate(null);
                firstRaw = false;
            }
            // For CWMS primaries each matching line sets the raw template again, so the last
            // matching RAW line wins.
            readRawOracleLine(string, (ValidationDataSource) primaryDataSource);
        }
        else if (primaryDataSource instanceof TsContainerDataSource)
        {
            if (firstRaw)
            {
                ((TsContainerDataSource) primaryDataSource).setRawContainer(null);
                firstRaw = false;
            }
            // For DSS primaries matching lines add raw containers, so several RAW lines
            // accumulate.
            readRawDSSLine(string, (TsContainerDataSource) primaryDataSource);
        }
        // Returns the flag unchanged when the primary is null or of another type.
        return firstRaw;
    }

    private DssManagerBridge getDSSManager(String filePath)
    {
        // Uses the same remote pattern as buildDssDataSource, so the choice of bridge stays
        // consistent between primary and raw reads.
        return filePath.matches("//.*:.*:/.*") ? _remoteManagerBridge : _managerBridge;
    }

    private String getFileName(String filePath)
    {
        String filename;
        // Cuts everything up to the second colon before parsing the path, matching
        // buildDssDataSource; "//a:b:/c.dss" gives the path "/c.dss".
        if (filePath.matches("//.*:.*:/.*"))
        {
            filename = filePath.substring(filePath.indexOf(':') + 1);
            filename = filename.substring(filename.indexOf(':') + 1);
            filename = RMAIO.parsePathName(filename);
        }
        else
        {
            filename = RMAIO.parsePathName(filePath);
        }
        return filename;
    }

    private String getUrl(String filePath)
    {
        String url = "";
        // Returns the text before the file name, for example "//a:b:" for "//a:b:/c.dss", and an
        // empty string for local paths.
        if (filePath.matches("//.*:.*:/.*"))
        {
            String filename = filePath.substring(filePath.indexOf(':') + 1);
            filename = filename.substring(filename.indexOf(':') + 1);
            url = filePath.substring(0, filePath.indexOf(filename));
        }
        return url;
    }

    private boolean baseParameterEqual(TsDataSetName dsn, TsDataSetName primaryDsn)
    {
        String primParameter = primaryDsn.getParameter();
        String primBaseParameter = ParameterLookup.parseBaseParameter(primParameter);
        String parameter = dsn.getParameter();
        String baseParameter = ParameterLookup.parseBaseParameter(parameter);
        // Compares the base parameters parsed by ParameterLookup, ignoring case, so variants of
        // one base parameter are treated as matching.
        return primBaseParameter.equalsIgnoreCase(baseParameter);
    }

    private void addRawContainer(TimeSeriesContainer readTS, String url,
                                 DSSIdentifier dssId, TsContainerDataSource tsDataSource)
    {
        // Do not create a raw source unless data is found.
        if (readTS.numberValues < 1)
        {
            // Empty reads are only logged, so a raw line with no data in the window adds nothing.
            LOGGER.atInfo().log("DSS data doesnt exist for time window. %s", dssId);
        }
        else if (tsDataSource != null)
        {
            // The remote prefix is added only to containers that are kept.
            readTS.fileName = url + readTS.fileName;
            tsDataSource.addRawContainer(readTS);
        }
    }

    private void fillEmpty(TsDataSetName dsn, TsDataSetName primaryDsn)
    {
        // Blank parts of the raw name are taken from the primary, so a RAW line needs to give only
        // the parts that differ from it.
        if (dsn.getAPart().isEmpty())
        {
            dsn.setAPart(primaryDsn.getAPart());
        }
        if (dsn.getBPart().isEmpty())
        {
            dsn.setBPart(primaryDsn.getBPart());
        }
        if (dsn.getCPart().isEmpty())
        {
            dsn.setCPart(primaryDsn.getCPart());
        }
        if (dsn.getDPart().isEmpty())
        {
            dsn.setDPart(primaryDsn.getDPart());
        }
        if (dsn.getEPart().isEmpty())
        {
            dsn.setEPart(primaryDsn.getEPart());
        }
        if (dsn.getFPart().isEmpty())
        {
            dsn.setFPart(primaryDsn.getFPart());
        }
    }

    private void readRawDSSLine(String line, TsContainerDataSource tsDataSource)
    {
        try
        {
            String strSource = RMAIO.getParam(line, "=");
            TsDataSetName dsn = new TsDataSetName(strSource);
            // The file path comes from the data set name itself, so a raw line may point to a
            // different DSS file from its primary.
            String filePath = dsn.filename();

            DssManagerBridge managerBridge = getDSSManager(filePath);
            String filename = getFileName(filePath);
            String url = getUrl(filePath);

            TsDataSetName primaryDsn = new TsDataSetName(tsDataSource.getName());

            // Filling must happen before the comparison, otherwise an omitted E part would never
            // match.
            fillEmpty(dsn, primaryDsn);

            // Raw DSS data is accepted only with the same base parameter and the same E part as
            // the primary.
            if (baseParameterEqual(dsn, primaryDsn)
                    && dsn.getEPart().equalsIgnoreCase(primaryDsn.getEPart()))
            {
                DSSIdentifier dssId = new DSSIdentifier(filename, dsn.getPathname());

                // Reads only when the bridge, file, window and record all exist; otherwise the
                // line is skipped without a message.
                if (managerBridge != null && managerBridge.doesDSSFileExist(filename)
                        && _hecStartTime != null && _hecEndTime != null
                        && managerBridge.recordType(filename, dsn.getPathname()) != -1)
                {
                    TimeSeriesContainer readTS = readTimeZoneAdjustedTS(dssId, managerBridge);
                    addRawContainer(readTS, url, dssId, tsDataSource);
                }
            }
            else if (!baseParameterEqual(dsn, primaryDsn))
            {
                LOGGER.atWarning().log("Error while trying to read raw data from line: %s\nPrimary and Raw base parameter (C-part) do not match.", line);
            }
            else
            {
                LOGGER.atWarning().log(LINE_ERROR + "\nInterval (E-part) do not match.", line);
            }
        }
        catch (Exception e)
        {
            LOGGER.atWarning().withCause(e).log("Error while trying to read raw data from line: \n%s", line);
        }
    }

    private void readRawOracleLine(String line,
                                   ValidationDataSource primaryDataSource)
    {
        try
        {
            String strSource = RMAIO.getParam(line, "=");
            TsDataSetName dsn = new TsDataSetName(strSource);
            // The primary's name comes from its value template's time series id and is parsed as a
            // data set name for part-by-part comparison.
            TsDataSetName primaryDsn = new TsDataSetName(primaryDataSource.getValueTemplate()
                            .getTimeSeriesIdentifier().getTimeSeriesId());

            fillEmpty(dsn, primaryDsn);

            // For CWMS primaries the D part is compared instead of the E part.
            if (baseParameterEqual(dsn, primaryDsn)
                    && dsn.getDPart().equalsIgnoreCase(primaryDsn.getDPart()))
            {
                strSource = dsn.getPathname();

                // The raw template reuses the primary's office, or null if the primary has none.
                OfficeId officeId = primaryDataSource.getValueTemplate().getTimeSeriesIdentifier().getOfficeId().orElse(null);

                TimeSeriesIdentifier rawDesc = TimeSeriesIdentifierFactory.from(officeId, strSource, null);
                TimeSeriesTemplate rawTemplate = new TimeSeriesTemplate(rawDesc, _startTime, _endTime);

                // Overwrites any template set by an earlier RAW line in the same group.
                primaryDataSource.setRawTemplate(rawTemplate);
            }
            else if (!baseParameterEqual(dsn, primaryDsn))
            {
                LOGGER.atWarning().log("Error while trying to read raw data from line: %s\nPrimary and Raw base parameter do not match.", line);
            }
            else
            {
                LOGGER.atWarning().log(LINE_ERROR + "\nInterval do not match.", line);
            }

        }
        catch (Exception e)
        {
            LOGGER.atWarning().withCause(e).log("Error while trying to read raw data from line: \n%s", line);
        }
    }

    public boolean writeFile(HecFile file)
    {
        // The writer comes from the HecFile and is closed here after the last source.
        BufferedWriter bw = file.getBufferedWriter();
        try
        {
            for (int ii = 0; ii < size(); ii++)
            {
                DataSource source = get(ii);
                // Each source's toString output becomes one line of the file.
                bw.write(source.toString());
                bw.newLine();

            }
            bw.close();
        }
        catch (IOException ioe)
        {
            // Any write failure returns false, leaving the file partly written.
            return false;
        }
        return true;
    }

    @Override
    public void tabulate()
    {
        // Logs the count, then one line for each source with its index.
        LOGGER.atInfo().log("%s Data Sources in List", size());
        for (int ii = 0; ii < size(); ii++)
        {
            DataSource source = get(ii);
            LOGGER.atInfo().log("Data Source %s: %s", ii, source.tabulate());
        }
    }

    private TimeSeriesContainer readTimeZoneAdjustedTS(DSSIdentifier dssId,
                                                       DssManagerBridge managerBridge)
    {
        // Read extra data at the given times, to ensure
        // that we cover all possible time zone shifts.
        // Perform post-processing to ensure that
        // the times match our time window.

        HecTime timeRead = new HecTime(_hecStartTime);
        // Move start date earlier
        timeRead.subtractHours(12);
        // The read is widened by 12 hours at each end to cover any time zone shift, then trimmed
        // back. For a window from 00:00 to 24:00 on one day, DSS is asked for 12:00 of the day
        // before through 12:00 of the day after. This call also changes the start and end stored
        // in dssId.
        dssId.setStartTime(timeRead);
        timeRead = new HecTime(_hecEndTime);
        // Move end date later
        timeRead.addHours(12);
        dssId.setEndTime(timeRead);
        // Empty results are returned untrimmed, and callers check numberValues themselves.
        TimeSeriesContainer readTS = managerBridge.readTS(dssId, true);

        if (readTS.numberValues < 1)
        {
            LOGGER.atInfo().log("%s has no data for time window.", dssId);
        }
        else
        {
            // Determine actual time window
            HecTime startTimeTS = new HecTime(_hecStartTime);
            HecTime endTimeTS = new HecTime(_hecEndTime);
            // The window is shifted from the list's zone into the data's own zone before trimming.
            // Data without a time zone id is trimmed against the window unchanged.
            if (readTS.timeZoneID != null)
            {
                HecTime.convertTimeZone(startTimeTS, _tz, TimeZone.getTimeZone(readTS.timeZoneID), false);
                HecTime.convertTimeZone(endTimeTS, _tz, TimeZone.getTimeZone(readTS.timeZoneID), false);
            }
            // Trims the widened read back to the window.
            readTS.trimToTime(startTimeTS, endTimeTS, true);
        }
        return readTS;
    }


}
