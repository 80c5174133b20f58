/*
 * Retrieves USGS water data for a list of stations and stores each resulting series in DSS, either
 * through the host ListSelection's data manager or through a DSS file opened directly. The
 * retrieve methods set the mode and a date window, then getData makes one metadata request for all
 * stations, filters each station's metadata by mode (daily, instantaneous or annual peaks),
 * fetches values, converts them to TimeSeriesContainer and writes them. The mode, the DSS file and
 * name, the parameter-code filter and the optional progress dialog are fields shared across these
 * calls. The progress dialog also decides whether results are shown in dialogs or only logged.
 * getAvailableDates reuses the batch metadata call to fill each checked station's available date
 * ranges without fetching any values.
 */
package hec.plugins.usgs;

import com.google.common.flogger.FluentLogger;

import hec.dssgui.ListSelection;
import hec.dssgui.plugins.common.ProgressDialog;
import hec.heclib.dss.DssDataManager;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.opendcs.usgs.waterdata.DailyValue;
import org.opendcs.usgs.waterdata.InstantaneousValue;
import org.opendcs.usgs.waterdata.Parameter;
import org.opendcs.usgs.waterdata.Statistic;
import org.opendcs.usgs.waterdata.TimeSeries;
import org.opendcs.usgs.waterdata.TimeSeriesMetadata;
import org.opendcs.usgs.waterdata.UsgsApiKeyException;
import org.opendcs.usgs.waterdata.UsgsWaterDataApi;

public class UsgsDataRetrieval
{
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Opened again by getData on every call from _dssFilename; it stays null when opening fails,
     * and writeToDss then depends on the app being a ListSelection.
     */
    DSSFile _dssFile = null;
    /**
     * Kept between calls: getData replaces it only when given a non-null name, and an empty name
     * makes getDSSFile return null without trying to open anything.
     */
    String _dssFilename = "";
    // 1 = daily, 4 = annual peaks, 6 = instantaneous
    protected int _retrievalMode = 1;
    /**
     * Parameter-code filter applied in all three modes; it starts as the full list.
     */
    private List<String> _parameterCodes = Parameter.all();
    /**
     * Optional; when null, getData and getAvailableDates skip progress updates, and getData logs
     * its summary instead of showing a dialog.
     */
    private ProgressDialog _progress;
    /**
     * Checked for ListSelection to choose the write path; _parent owns the message dialogs.
     */
    protected Component _app;
    protected Component _parent;

    public UsgsDataRetrieval(Component app, Component parent)
    {
        _app = app;
        _parent = parent;
    }

    public void setProgress(ProgressDialog progress)
    {
        this._progress = progress;
    }

    /**
     * Sets the USGS parameter codes to retrieve. If codes is null or empty,
     * retrieve all available parameters.
     */
    public void setParameterCodes(String[] codes)
    {
        // Both a null array and an empty array reset the filter to Parameter.all(); a non-empty
        // array is wrapped by Arrays.asList, so it is a fixed-size view backed by the caller's
        // array.
        this._parameterCodes = (codes == null || codes.length == 0) ? Parameter.all() : Arrays.asList(codes);
    }

    /**
     * Helper method to open a DSS file
     *
     * @param dssFilename
     * @return DSSFile or null on error
     */
    protected DSSFile getDSSFile(String dssFilename)
    {
        // Returns null without calling DSS.open, so getData goes on to its ListSelection fallback.
        if (dssFilename == null || dssFilename.isEmpty())
        {
            return null;
        }
        try
        {
            return DSS.open(dssFilename);

        }
        catch (Exception e)
        {
            // Failure is only logged; the null result leaves the decision to the caller.
            LOGGER.atInfo().withCause(e).log("Failed to open DSS file %s", dssFilename);
            return null;
        }
    }

    /**
     * Helper method to write to the DSS file whether it be through ListSelection or a direct open of
     * the DSS file.
     */
    private boolean writeToDss(TimeSeriesContainer tsc)
    {
        try
        {
            // The ListSelection path takes precedence even when a DSS file was opened, and it
            // treats any non-negative status as success, while the direct path below accepts only
            // 0.
            if (_app instanceof ListSelection)
            {
                DssDataManager dataManager = ((ListSelection) _app).getDataManager();
                int stat = dataManager.writeData(tsc);
                return stat >= 0;
            }
            else if (_dssFile != null)
            {
                int status = _dssFile.write(new TimeSeriesMath(tsc));
                return status == 0;
            }
            else
            {
                LOGGER.atInfo().log("Error Writing to DSS: no ListSelection app or DSS file");
                return false;

            }
        }
        catch (Exception e)
        {
            // Exceptions become false, so one failed write is logged by getData and the station
            // loop continues.
            LOGGER.atInfo().withCause(e).log("Error writing to DSS");
            return false;
        }
    }

    /*
    *Get USGS data using starting and ending dates.
    *@param mode retrieve mode
    *@param startDate starting date
    *@param endDate ending date 
    *@param dssFile dssFile name where data is to be stored
    *@param stationList list of stations/gages to retrieve data
     */
    public boolean retrieve(int mode, Date startDate, Date endDate, String dssFile, List<UsgsStation> stationList)
    {
        // The mode is stored in a field that getData reads to pick its branch; a value other than
        // 1, 4 or 6 matches no branch, so no station is counted and the result is false.
        _retrievalMode = mode;
        return getData(startDate, endDate, dssFile, stationList);
    }

    public boolean retrieve(int mode, int daysBack, String dssFile, List<UsgsStation> stationList)
    {
        _retrievalMode = mode;
        Date startDate = null, endDate = null;
        // With daysBack of zero or less, both dates stay null and the fetches fall back to
        // 1900-01-01 through today; with daysBack 7 the window is the current instant minus 7×24
        // hours up to now.
        if (daysBack > 0)
        {
            endDate = new Date();
            startDate = Date.from(Instant.now().minus(daysBack, ChronoUnit.DAYS));
        }

        return getData(startDate, endDate, dssFile, stationList);
    }

    /*
    *Get USGS data using starting and ending dates.

     */
    protected boolean getData(Date startDate, Date endDate, String dssFile, List<UsgsStation> stationList)
    {
        boolean retcode = false;
        int stationsRetrieved = 0;

        try
        {
            // The application name and the saved API key are set before any API call in this run.
            UsgsWaterDataApi.setApplicationName("Hec-DssVue (usgs-plugin)");
            USGSAPIKeyDialog.loadSavedApiKey();
            StringBuilder errorMessages = new StringBuilder();

            // The warning dialog appears only when a progress dialog is attached; otherwise the
            // empty list is only logged.
            if (stationList == null || stationList.isEmpty())
            {
                LOGGER.atInfo().log("retrieve:no or empty station list");
                if (_progress != null)
                {
                    _progress.setVisible(false);
                    JOptionPane.showMessageDialog(_parent, "No or empty station list",
                            UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            // A null argument keeps the previously stored file name.
            if (dssFile != null)
            {
                _dssFilename = dssFile;
            }

            int nsize;
            _dssFile = getDSSFile(_dssFilename);
            if (_dssFile == null)
            {
                // With a ListSelection host, a file that fails to open is not fatal, because
                // writeToDss writes through the host's data manager instead.
                if (_app instanceof ListSelection)
                {
                    ((ListSelection) _app).getFirstDataManager();
                }
                else
                {
                    LOGGER.atInfo().log("retrieve:failed to get DSS File %s", _dssFilename);
                    if (_progress != null)
                    {
                        _progress.setVisible(false);
                        JOptionPane.showMessageDialog(_parent, "Failed to get DSS File " + _dssFilename,
                                UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                    }
                    return false;
                }
            }

            nsize = stationList.size();

            // From this point on, we're definitely doing retrieval.
            retcode = true;

            int stationCount = 0;

            // Ids take the form "USGS-" plus the trimmed station id, so " 01234567 " becomes
            // "USGS-01234567", which is the key format used for the metadataMap lookups below.
            String[] monitoringLocationIds = new String[nsize];
            for (int i = 0; i < nsize; i++) {
                UsgsStation s = stationList.get(i);
                monitoringLocationIds[i] = "USGS-" + s._stationId.trim();
            }
            if (_progress != null) {
                _progress.setStatusMessage("Connecting...");
            }
            // One request covers every station; a failure here is handled by the outer catches and
            // ends the whole run.
            Map<String, List<TimeSeriesMetadata>> metadataMap = UsgsWaterDataApi.getTimeSeriesMetadata(monitoringLocationIds);

            for (int istation = 0; istation < nsize; istation++)
            {
                UsgsStation station = stationList.get(istation);
                if (_progress != null)
                {
                    _progress.setStatusMessage("Processing " + station._stationName);
                }

                // Each station's inputs, containers and path list are cleared, so after the run
                // the path list holds only the paths written in this run.
                station._inputLines.clear();
                station.clearTimeSeriesContainers();
                station._pathnameList.clear();

                String monitoringLocationId = "USGS-" + station._stationId.trim();
                // A station missing from the map gets an empty list: it yields no series, is still
                // counted in stationCount, and is not counted as retrieved.
                List<TimeSeriesMetadata> allMetadata = metadataMap.getOrDefault(
                        monitoringLocationId, Collections.emptyList()
                );
                List<String> parameterCodes = this._parameterCodes;

                if (_retrievalMode == 1)
                {
                    // Daily mode keeps series whose statistic id is "00003" or whose id
                    // Statistic.isObservationAtTime accepts, restricted to the selected parameter
                    // codes.
                    List<TimeSeriesMetadata> dailyMetadata = TimeSeriesMetadata
                            .filter(allMetadata)
                            .parameterCode(parameterCodes.toArray(new String[0]))
                            .where(meta -> "00003".equals(meta.statisticId) || Statistic.isObservationAtTime(meta.statisticId))
                            .toList();

                    int valueCount = 0;
                    if (_progress != null)
                    {
                        // The progress bar counts series within the current station and is reset
                        // for each station.
                        _progress.setCurrentRecordSize(dailyMetadata.size());
                    }

                    int paramIndex = 0;
                    for (TimeSeriesMetadata meta : dailyMetadata)
                    {
                        if (_progress != null)
                        {
                            _progress.setCurrentRecordValue(++paramIndex);
                        }

                        // An empty container comes back when there are no values or the conversion
                        // fails; an exception from the fetch itself is not caught in this loop and
                        // aborts the whole run.
                        TimeSeriesContainer tsc = retrieveDailyFromApi(station, meta, startDate, endDate);

                        // A series with no values is logged and never written.
                        if (tsc.numberValues == 0)
                        {
                            LOGGER.atInfo().log("No daily values for %s:%s for %s",
                                    meta.parameterCode,
                                    meta.statisticId,
                                    monitoringLocationId);
                        }
                        else
                        {
                            if (writeToDss(tsc))
                            {
                                station._pathnameList.add(tsc.fullName);
                            }
                            else
                            {
                                LOGGER.atInfo().log("Failed to write daily data for %s param=%s",
                                        monitoringLocationId, meta.parameterCode);
                            }
                        }
                        // Values are added even when the write failed, so a station counts as
                        // retrieved whenever anything was fetched for it.
                        valueCount += tsc.numberValues;
                    }
                    stationCount++;
                    if (valueCount > 0)
                    {
                        stationsRetrieved++;
                    }
                }
                else if (_retrievalMode == 6)
                {
                    int valueCount = 0;
                    // Instantaneous mode keeps only series with statistic id "00011".
                    List<TimeSeriesMetadata> instantaneousMetadata = TimeSeriesMetadata
                            .filter(allMetadata)
                            .parameterCode(parameterCodes.toArray(new String[0]))
                            .statisticId("00011")
                            .toList();
                    // Series without a begin or end date are dropped before the overlap test,
                    // which dereferences both.
                    instantaneousMetadata.removeIf(meta -> meta.begin == null || meta.end == null);

                    LocalDate start = toLocalDate(startDate, LocalDate.of(1900, 1, 1));
                    LocalDate end = toLocalDate(endDate, LocalDate.now());

                    // Only series that overlap the window are kept; for a window from 2020-01-01
                    // to 2020-12-31, a series beginning 2021-03-01 is dropped and one running from
                    // 2015-01-01 to 2020-06-01 is kept.
                    instantaneousMetadata.removeIf(meta -> meta.end.isBefore(start) || meta.begin.isAfter(end));

                    // Counts the series for each "parameterCode:statisticId" key; for example, two
                    // "00060:00011" series at one station give a count of 2.
                    Map<String, Long> groupCounts = instantaneousMetadata.stream()
                            .collect(Collectors.groupingBy(meta -> meta.parameterCode + ":" + meta.statisticId, Collectors.counting()));

                    if (_progress != null)
                    {
                        _progress.setCurrentRecordSize(instantaneousMetadata.size());
                    }

                    int paramIndex = 0;
                    for (TimeSeriesMetadata ts : instantaneousMetadata)
                    {
                        if (_progress != null)
                        {
                            _progress.setCurrentRecordValue(++paramIndex);
                        }

                        String locationSuffix = "";
                        // A suffix is added only when a key occurs more than once, so a station's
                        // single series for a parameter keeps an unsuffixed name.
                        if (groupCounts.getOrDefault(ts.parameterCode + ":" + ts.statisticId, 0L) > 1)
                        {
                            locationSuffix = buildLocationSuffix(ts.sublocationIdentifier, ts.webDescription);
                        }

                        TimeSeriesContainer tsc = retrieveInstantaneousFromApi(station, ts, startDate, endDate, locationSuffix);

                        if (tsc.numberValues == 0)
                        {
                            LOGGER.atInfo().log("No instantaneous values for %s:%s for %s",
                                    ts.parameterCode,
                                    ts.statisticId,
                                    monitoringLocationId);
                        }
                        else
                        {
                            if (writeToDss(tsc))
                            {
                                station._pathnameList.add(tsc.fullName);
                            }
                            else
                            {
                                LOGGER.atInfo().log("Failed to write instantaneous data for %s param=%s",
                                        monitoringLocationId, ts.parameterCode);
                            }
                        }
                        valueCount += tsc.numberValues;
                    }
                    stationCount++;
                    if (valueCount > 0)
                    {
                        stationsRetrieved++;
                    }
                }
                else if (_retrievalMode == 4)
                {
                    // The peak fetch has its own try, so a failure records a message for this
                    // station and the loop moves on to the next station.
                    int valueCount = 0;
                    try
                    {
                        // Peaks are chosen by the "Water Year" computation period, and
                        // getAnnualPeaks receives no dates, so the start and end dates do not
                        // limit this mode.
                        List<TimeSeriesMetadata> peakMetadata = TimeSeriesMetadata
                                .filter(allMetadata)
                                .parameterCode(parameterCodes.toArray(new String[0]))
                                .where(meta -> "Water Year".equals(meta.computationPeriodIdentifier))
                                .toList();
                        if (_progress != null)
                        {
                            _progress.setCurrentRecordSize(peakMetadata.size());
                        }

                        int paramIndex = 0;
                        for (TimeSeriesMetadata metadata : peakMetadata)
                        {
                            if (_progress != null)
                            {
                                _progress.setCurrentRecordValue(++paramIndex);
                            }

                            TimeSeries<InstantaneousValue> ts = UsgsWaterDataApi.getAnnualPeaks(metadata);
                            if (ts.isEmpty())
                            {
                                continue;
                            }

                            TimeSeriesContainer tsc = UsgsToTimeSeriesConverter.toPeakContainer(ts.values, ts.metadata, station);
                            // Unlike the other modes, only values from a non-empty converted
                            // container are added to valueCount.
                            if (tsc != null && tsc.numberValues > 0)
                            {
                                if (writeToDss(tsc))
                                {
                                    station._pathnameList.add(tsc.fullName);
                                }
                                else
                                {
                                    LOGGER.atInfo().log("Failed to write peak data for %s param=%s",
                                            monitoringLocationId, ts.getParameterCode());
                                }
                                valueCount += tsc.numberValues;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LOGGER.atSevere().withCause(e).log("Failed to retrieve peaks for %s", monitoringLocationId);
                        // Messages are separated by newlines, and each uses the bare station id
                        // rather than the "USGS-" form.
                        if (errorMessages.length() != 0)
                        {
                            errorMessages.append("\n");
                        }
                        errorMessages.append("Failed to retrieve peaks for ").append(station._stationId);
                    }
                    stationCount++;
                    if (valueCount > 0)
                    {
                        stationsRetrieved++;
                    }
                }
            }

            //remove progressbar 
            if (_progress != null)
            {
                _progress.setVisible(false);
                if (errorMessages.length() > 0)
                {

                    errorMessages.append("\n");
                    // The summary is appended after the errors, for example "1 out of 3 stations
                    // retrieved."
                    errorMessages.append(stationsRetrieved).append(" out of ").append(stationCount).append(" stations retrieved.");
                    JOptionPane.showMessageDialog(_parent, errorMessages.toString(),
                            UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(_parent, stationsRetrieved + " out of " + stationCount + " stations retrieved.",
                            UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                // Without a progress dialog, the summary is only logged, and any peak error
                // messages are reported only through their log entries.
                LOGGER.atInfo().log("%d out of %d stations retrieved.", stationsRetrieved, stationCount);
            }
        }
        catch (UsgsApiKeyException ex)
        {
            LOGGER.atSevere().withCause(ex).log("USGS API error: %s", ex.getReason());
            retcode = false;
            if (_parent != null)
            {
                // The key dialog receives the exception so it can show the API's reason.
                USGSAPIKeyDialog.show(_parent, ex);
            }
        }
        catch (Exception e)
        {
            LOGGER.atSevere().withCause(e).log("Unexpected error during data retrieval");
            retcode = false;
            if (_parent != null)
            {
                JOptionPane.showMessageDialog(_parent, "Unexpected error: " + e.getMessage(),
                        UsgsControlPanel._optionTitle, JOptionPane.ERROR_MESSAGE);
            }
        }

        // True only when no exception reached the outer catches and at least one station produced
        // values.
        return retcode && stationsRetrieved > 0;
    }

    private TimeSeriesContainer retrieveDailyFromApi(UsgsStation station, TimeSeriesMetadata meta, Date startDate, Date endDate)
            throws Exception
    {
        // Null dates fall back to 1900-01-01 and today, and both are sent as yyyy-MM-dd strings
        // through LocalDate.toString.
        LocalDate start = toLocalDate(startDate, LocalDate.of(1900, 1, 1));
        LocalDate end = toLocalDate(endDate, LocalDate.now());

        TimeSeries<DailyValue> dailyTimeSeries = UsgsWaterDataApi.getDailyTimeSeries(meta, start.toString(), end.toString());
        if (dailyTimeSeries.isEmpty())
        {
            // A new container is returned instead of null, so getData can test numberValues
            // directly.
            return new TimeSeriesContainer();
        }

        try
        {
            TimeSeriesContainer tsc = UsgsToTimeSeriesConverter.toDailyContainer(dailyTimeSeries.values, meta, station);
            return tsc;
        }
        catch (Exception e)
        {
            // Conversion failures are caught here, so only exceptions from the fetch reach
            // getData.
            LOGGER.atInfo().withCause(e).log(
                    "Failed to convert to TimeSeriesContainer: %s param=%s",
                    meta.monitoringLocationId,
                    meta.parameterCode);
            return new TimeSeriesContainer();
        }
    }

    /**
     * Follows the same flow as retrieveDailyFromApi, using the continuous endpoint and passing
     * locationSuffix on to the converter.
     */
    private TimeSeriesContainer retrieveInstantaneousFromApi(UsgsStation station, TimeSeriesMetadata meta, Date startDate, Date endDate, String locationSuffix)
            throws Exception
    {
        LocalDate start = toLocalDate(startDate, LocalDate.of(1900, 1, 1));
        LocalDate end = toLocalDate(endDate, LocalDate.now());

        TimeSeries<InstantaneousValue> instantaneousTimeSeries = UsgsWaterDataApi.getContinuousTimeSeries(
                meta,
                start.toString(),
                end.toString()
        );
        if (instantaneousTimeSeries.isEmpty())
        {
            return new TimeSeriesContainer();
        }

        try
        {
            TimeSeriesContainer tsc = UsgsToTimeSeriesConverter.toInstantaneousContainer(
                    instantaneousTimeSeries.values, meta, station, locationSuffix);
            return tsc;
        }
        catch (Exception e)
        {
            LOGGER.atInfo().withCause(e).log(
                    "Failed to convert to TimeSeriesContainer: %s param=%s",
                    meta.monitoringLocationId,
                    meta.parameterCode);
            return new TimeSeriesContainer();
        }
    }

    private static String buildLocationSuffix(String sublocationIdentifier, String webDescription)
    {
        // Joins the sublocationIdentifier and the webDescription.
        // If both are present, they are separated by a space.
        StringBuilder sb = new StringBuilder();
        if (sublocationIdentifier != null && !sublocationIdentifier.isEmpty())
        {
            sb.append(sublocationIdentifier);
        }

        if (webDescription != null && !webDescription.isEmpty())
        {
            if (sb.length() > 0)
            {
                sb.append(" ");
            }
            sb.append(webDescription);
        }

        // When both parts are null or empty, the result is "".
        return sb.toString();
    }

    /**
     * Helper method to convert Date to LocalDate, with a default value if
     * date is null.
     */
    private static LocalDate toLocalDate(Date date, LocalDate defaultValue)
    {
        if (date == null)
        {
            return defaultValue;
        }
        // Converts in the JVM's default time zone, so the same instant can fall on different
        // calendar days on machines set to different zones.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Only stations with _doRetrieveData set are queried; the return value counts stations that
     * have a daily or instantaneous range, and peak ranges are filled in without being counted.
     */
    public int getAvailableDates(List<UsgsStation> stationList)
    {
        int nsize = stationList.size();
        int stationsRetrieved = 0;
        if (_progress != null)
        {
            // The progress size is the length of the whole list, including unchecked stations,
            // while the value set later is the running count of stations that have dates.
            _progress.setCurrentRecordSize(nsize);
            _progress.setStatusMessage("Connecting...");
        }

        // Fetch the metadata of all checked stations in a single request.
        List<String> checkedIds = new ArrayList<>();
        for (int i = 0; i < nsize; i++) {
            UsgsStation s = stationList.get(i);
            if (s._doRetrieveData) {
                checkedIds.add("USGS-" + s._stationId.trim());
            }
        }
        Map<String, List<TimeSeriesMetadata>> metadataMap;
        try {
            metadataMap = UsgsWaterDataApi.getTimeSeriesMetadata(checkedIds.toArray(new String[0]));
        } catch (Exception e) {
            LOGGER.atSevere().withCause(e).log("Failed to batch-fetch metadata for available dates");
            // On failure the map is left empty, so every station gets no ranges and the method
            // still finishes and reports 0.
            metadataMap = Collections.emptyMap();
        }

        for (int istation = 0; istation < nsize; istation++)
        {
            UsgsStation station = stationList.get(istation);

            if (station._doRetrieveData)
            {
                String monitoringLocationId = "USGS-" + station._stationId.trim();
                List<TimeSeriesMetadata> allMetadata = metadataMap.getOrDefault(
                        monitoringLocationId, Collections.emptyList()
                );

                // A null range leaves the station's existing date fields unchanged rather than
                // clearing them.
                TimeSeriesMetadata.DateRange dailyRange = TimeSeriesMetadata.dateRange(allMetadata, "Daily");
                if (dailyRange != null) {
                    station._availableDailyStartDate = dailyRange.getBeginAsString();
                    station._availableDailyEndDate = dailyRange.getEndAsString();
                    stationsRetrieved++;
                }

                TimeSeriesMetadata.DateRange InstantRange = TimeSeriesMetadata.dateRange(allMetadata, "Points");
                if (InstantRange != null) {
                    station._availableInstantStartDate = InstantRange.getBeginAsString();
                    station._availableInstantEndDate = InstantRange.getEndAsString();
                    if (dailyRange == null) stationsRetrieved++; // a station is counted once
                }

                TimeSeriesMetadata.DateRange peakRange = TimeSeriesMetadata.dateRange(allMetadata, "Water Year");
                if (peakRange != null) {
                    station._availablePeakStartDate = peakRange.getBeginAsString();
                    station._availablePeakEndDate = peakRange.getEndAsString();
                }

                if (_progress != null)
                {
                    _progress.setCurrentRecordValue(stationsRetrieved);
                    _progress.setStatusMessage("Processing " + station._stationName);
                }
            }

        }

        //remove progressbar 
        if (_progress != null)
        {
            _progress.setVisible(false);
            if (stationsRetrieved > 0)
            {
                // The denominator includes unchecked stations: with 5 stations, 3 checked and 2 of
                // those with dates, the dialog says "Dates for 2 out of 5".
                JOptionPane.showMessageDialog(_parent, "Dates for " + stationsRetrieved + " out of " + nsize + " stations retrieved.",
                        UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(_parent, "Unable to retrieve or identify dates for the selected stations.",
                        UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return stationsRetrieved;
    }
}
