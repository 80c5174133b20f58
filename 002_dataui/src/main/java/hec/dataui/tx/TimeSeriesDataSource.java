/*
 * Provides one database time series, named by a template, as a data source that reads, stores and
 * deletes through a CwmsDataSourceDao. The constructor starts a background load of the series'
 * location, the location alias groups and the time series alias groups, and returns before that
 * load ends. The alias and location queries return empty results until the load has filled those
 * fields. Each retrieval first rebuilds the template from the current time window, and failures
 * give null. Plot and tabulate requests turn TimeSeries items into unit-converted
 * TimeSeriesContainer objects before the base class handles them.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.location.AssignedLocation;
import hec.data.location.Location;
import hec.data.location.LocationGroup;
import hec.data.location.LocationGroupRef;
import hec.data.location.LocationGroupSet;
import hec.data.tx.AssignedTimeSeries;
import hec.data.tx.TimeSeriesCategoryRef;
import hec.data.tx.TimeSeriesGroup;
import hec.data.tx.TimeSeriesGroupRef;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;
import hec.lang.Const;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.VersionDate;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;

import rma.services.ServiceLookup;
import rma.util.RMAIO;

/**
 * Implementation of <code>DataSource</code>, which extracts a time series from
 * the database.
 */
public class TimeSeriesDataSource extends DataSource {
    private final static FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    
    /**
     * May be null, as the template-only constructor passes null; it is handed to the DAO on every
     * retrieval, and getVersionDate wraps it in an Optional.
     */
    private final VersionDate _versionDate;
    
    /**
     * The time series identifier, start time, end time, and units.
     */
    protected TimeSeriesTemplate _valueTemplate;

    /**
     * Database save strategy.
     */
    protected int _storeRule = 101;
    
    /**
     * Used to indicate that the database save should complete before the function returns
     */
    protected boolean _blocking = true;

    /**
     * Used to override user access protection
     */
    protected boolean _overrideProtection = false;

    /**
     * Set by the background load; it stays null until that load finishes or if the location lookup
     * fails.
     */
    private Location _location;
    /**
     * Null until the background load sets it; getLocationAliasForAliasGroup and
     * getLocationAliasGroupIds treat null as having no aliases.
     */
    private LocationGroupSet _locationAliases;
    /**
     * Alias groups keyed by category; the map stays empty until the background load fills it, so
     * time series alias lookups return empty before then.
     */
    private final Map<TimeSeriesCategoryRef, List<TimeSeriesGroup>> _timeSeriesAliases = new HashMap<>();
    private final CwmsDataSourceDao _cwmsDataSourceDao;

    /**
     * Front-loaded objects are less frequently needed, only loaded in a background thread as soon as the object is created.
     * @param template time series to retrieve
     * @param cwmsAuthenticationSource Used to retrieve the proper data sources
     */
    public TimeSeriesDataSource(TimeSeriesTemplate template, CwmsAuthenticationSource cwmsAuthenticationSource) {
        // Uses no version date and builds the default DAO from the authentication source.
        this(template, null, new DefaultCwmsDataSourceDao(cwmsAuthenticationSource));
    }
        
    /**
     * Front-loaded objects are less frequently needed, only loaded in a background thread as soon as the object is created.
     * @param template time series to retrieve
     */
    public TimeSeriesDataSource(TimeSeriesTemplate template, VersionDate versionDate,
            CwmsDataSourceDao provider) {
        // The identifier string becomes the base label; the base _startTime and _endTime fields
        // are then also set from the template, because init later rebuilds the template from those
        // fields.
        super(template.getTimeSeriesIdentifier().toString(), template.getStartTime(), template.getEndTime());
        _cwmsDataSourceDao = provider;
        _startTime = template.getStartTime();
        _endTime = template.getEndTime();
        _valueTemplate = template;
        _versionDate = versionDate;
        // Each instance gets its own single-thread executor; the completion callback shuts it down
        // whether or not the load failed, so its thread does not stay alive.
        ExecutorService bgLoadService = Executors.newSingleThreadExecutor();
        CompletableFuture.runAsync(this::frontLoadMetaData, bgLoadService).whenComplete((result, ex) -> {
            // The load catches the checked database exceptions itself, so ex is non-null here only
            // for exceptions it does not catch.
            if (ex != null) {
                LOGGER.atSevere().withCause(ex).log("An exception occurred while retrieving metadata for "
                        + _valueTemplate.getTimeSeriesIdentifier().getTimeSeriesId() + ".");
            }
            bgLoadService.shutdown();
        });
    }
    
    protected final CwmsDataSourceDao getDataProvider(){
        return _cwmsDataSourceDao;
    }

    /**
     * Loads the three fields in order; if a later lookup throws, the fields already set keep their
     * values and the remaining ones stay null or empty. Clearing before putAll leaves the map
     * holding only what the DAO returned.
     */
    private void frontLoadMetaData() {
        try {
            _location = _cwmsDataSourceDao.retrieveLocation(_valueTemplate.getTimeSeriesIdentifier().getLocationRef());
            _locationAliases = _cwmsDataSourceDao.retrieveLocationAliases();
            _timeSeriesAliases.clear();
            _timeSeriesAliases.putAll(_cwmsDataSourceDao.retrieveTimeSeriesAliases());
        } catch (DbIoException e) {
            LOGGER.atWarning().withCause(e).log("Error retrieving metadata for time series: " + _valueTemplate.getTimeSeriesIdentifier());
        } catch (DbConnectionException | ClientAuthenticationException e) {
            LOGGER.atWarning().withCause(e).log( "Error connecting to the database to retrieve metadata for time series: " + _valueTemplate.getTimeSeriesIdentifier());
        }
    }

    /**
     * Uses the no-argument retrieval, so the trim flag comes from shouldTrim and no component is
     * given for error feedback.
     */
    @Override
    public Serializable retrieveValueData() {
        return retrieveValueTx();
    }

    /**
     * Rebuilds the value template with the data source's current time window.
     */
    protected void init() {
        // If the window was changed after construction, for example by setting a new time window,
        // the template follows it here; if the new template is rejected, the old one is kept and
        // only a warning is logged.
        try {
            _valueTemplate = new TimeSeriesTemplate(_valueTemplate.getTimeSeriesIdentifier(), _startTime, _endTime, _valueTemplate.getUnits());
        } catch (DataSetTimeSeriesIllegalArgumentException e) {
            LOGGER.atWarning().withCause(e).log("Unable to initialize time window for template: " +_valueTemplate);
        }
    }

    @Override
    public Serializable getRetrieveMetadata() {
        return getValueTemplate();
    }

    /**
     * Retrieve Value Template data from the data source
     *
     * @return the value template object
     */
    public TimeSeriesTemplate getValueTemplate() {
        return _valueTemplate;
    }

    /**
     * Retrieves the value time series.
     *
     * @return time series
     */
    public TimeSeries retrieveValueTx() {
        // Passes no UI component and uses the trim setting from shouldTrim.
        return retrieveValueTx(null, shouldTrim());
    }
    
    /**
     * Retrieves the value time series, with trim
     * @param bTrim True to trim data
     *
     * @return time series
     */
    public TimeSeries retrieveValueTx(boolean bTrim) {
        return retrieveValueTx(null, bTrim);
    }
    
    /**
     * Retrieves the value time series, with component to display feedback to
     * @param ui Component to display feedback to
     * @param trim True to trim data
     *
     * @return time series
     */
    public TimeSeries retrieveValueTx(Component ui, boolean trim) {
        //set the start and end times for the TimeSeriesTemplate so it's guaranteed to match the
        // time window for the datasource.
        init();
        TimeSeries dstx = null;
        // If either end of the window is undefined the DAO is not called and null is returned.
        if (Const.isDefined(_valueTemplate.getStartTime()) && Const.isDefined(_valueTemplate.getEndTime())) {
            try {
                // Uses normal cache usage, so a cached series may be returned; reloadTsContainer
                // refreshes that cache.
                dstx = _cwmsDataSourceDao.retrieveTimeSeries(_valueTemplate, _versionDate, trim, CwmsDataSourceDao.CacheUsage.NORMAL);
            } catch (DbNoDataFoundException e) {
                // No-data is logged only at fine level and is not shown to the user; like the
                // other failures it leaves dstx null, so callers cannot tell absence from error by
                // the return value.
                LOGGER.atFine().withCause(e).log("No data for time series: " + _valueTemplate.getTimeSeriesIdentifier());
            } catch (DbIoException e) {
                LOGGER.atWarning().withCause(e).log("Error retrieving time series: " + _valueTemplate.getTimeSeriesIdentifier());
                RMAIO.postError(ui, e.getMessage());
            } catch (DbConnectionException | ClientAuthenticationException e) {
                LOGGER.atWarning().withCause(e).log( "Error connecting to the database to retrieve time series: " + _valueTemplate.getTimeSeriesIdentifier());
                RMAIO.postError(ui, e.getMessage());
            }
        }
        return dstx;
    }

    /**
     * Set the database save rule.
     *
     * @param storeRule an int representing the database save rule
     */
    public void setStoreRule(int storeRule) {
        // Defaults to 101; the value is passed unchanged to the DAO by storeRevisedTimeSeries.
        _storeRule = storeRule;
    }

    /**
     * Sets whether the database save should be blocking
     *
     * @param tf true when you want the database save to complete before the
     *         function returns
     */
    public void setBlocking(boolean tf) {
        _blocking = tf;
    }

    /**
     * Set if the override protection flag should be used when storing
     * revised time series
     *
     * @param tf True to override protection of existing data, false to respect
     * data protection
     */
    public void setOverrideProtection(boolean tf) {
        // Sent to the DAO together with the store rule on each revised store.
        _overrideProtection = tf;
    }

    @Override
    public boolean storeRevisedData(Serializable data) {
        // Only TimeSeries values are stored; any other type, including a TimeSeriesContainer,
        // returns false without calling the DAO.
        if (data instanceof TimeSeries) {
            return storeRevisedTimeSeries((TimeSeries) data);
        } else {
            return false;
        }
    }

    @Override
    public boolean storeRevisedDataAs(Serializable data) {
        // Store-as is not done by this source; every call returns false.
        return false;
    }

    /**
     * Stores the given revised <code>TimeSeries</code> through the data source DAO.
     *
     * @param data the time series data to store
     * @return True if the store was successful, false if unsuccessful
     */
    public boolean storeRevisedTimeSeries(TimeSeries data) {
        try {
            // Returns the DAO's own result; connection, I/O and authentication failures are logged
            // and reported as false.
            return _cwmsDataSourceDao.storeRevisedTimeSeries(data, _storeRule, _overrideProtection);
        } catch (DbConnectionException | DbIoException | ClientAuthenticationException e) {
            LOGGER.atWarning().withCause(e).log( "Error storing rev time series: " + data);
            return false;
        }
    }

    @Override
    public String toString() {
        // Produces a single line such as "PRIMARY=<identifier>" followed by a newline.
        StringBuilder sb = new StringBuilder("PRIMARY").append("=").append(
                _valueTemplate.getTimeSeriesIdentifier().toString()).append(
                "\n");
        return sb.toString();
    }

    @Override
    public Serializable retrieveRawData() {
        // No raw series is kept, so every call returns null.
        return null;
    }

    @Override
    public void deleteValues( Serializable data, TimeWindowMap timeWindowMap ) {
        try {
            // Deletes by this source's template and the given time windows; the data argument is
            // not used.
            _cwmsDataSourceDao.deleteValues(_valueTemplate, timeWindowMap);
        } catch ( DbConnectionException | DbIoException | ClientAuthenticationException e ) {
            LOGGER.atWarning().withCause(e).log("Error during delete values.");
        }
    }

    @Override
    public String getDataSourceLocation() {
        return _cwmsDataSourceDao.getDataSourceLocation();
    }

    @Override
    public String getDataSourceLocationDetails() {
        return _cwmsDataSourceDao.getDataSourceLocationDetails();
    }

    @Override
    public boolean hasQuality() {
        // Every call returns true.
        return true;
    }

    @Override
    public Optional<String> getLocationAliasForAliasGroup(String aliasGroup, String officeId){
        Optional<String> output = Optional.empty();
        // Both fields come from the background load, so before it finishes, or if it failed, the
        // result is empty.
        if(_locationAliases != null && _location != null){
            // Takes the first group whose office and id both match, ignoring case.
            Optional<LocationGroup> locGroup = _locationAliases.getLocationGroups().stream()
                    .filter(group -> group.getDbOfficeId().equalsIgnoreCase(officeId) && group.getId().equalsIgnoreCase(aliasGroup))
                    .findFirst();
            // Within that group it looks for the assignment whose location ref equals this
            // location's template and returns its alias id. If no assignment matches, it falls
            // back to the group's shared alias id. If no group matched, the result is empty.
            output = locGroup
                    .stream()
                    .map(LocationGroup::getAssignedLocations)
                    .flatMap(Collection::stream)
                    .filter(loc -> loc.getLocRef().equals(_location.getLocationTemplate()))
                    .findFirst()
                    .map(AssignedLocation::getAliasId)
                    .or(() -> locGroup.map(LocationGroup::getSharedLocAliasId));
        }
        return output;
    }

    public Optional<String> getTimeSeriesAliasForAliasGroup(String aliasCategory, String aliasCategoryOfficeId, String aliasGroup, String aliasGroupOfficeId){
        // If the category is not in the map, an empty list is used and the result is empty.
        TimeSeriesCategoryRef catRef = new TimeSeriesCategoryRef(aliasCategoryOfficeId, aliasCategory);
        List<TimeSeriesGroup> groups = _timeSeriesAliases.getOrDefault(catRef, new ArrayList<>());
        Optional<TimeSeriesGroup> tsGroup = groups.stream()
                .filter(group -> group.getId().equalsIgnoreCase(aliasGroup)
                        && group.getDbOfficeId().equalsIgnoreCase(aliasGroupOfficeId))
                .findFirst();
        // Same lookup as for locations: the first group matching id and office, ignoring case,
        // then an assigned series whose id equals this template's id, ignoring case. Otherwise it
        // returns the group's shared alias id.
        return tsGroup
                .stream()
                .map(TimeSeriesGroup::getAssignedTimeSeries)
                .flatMap(Collection::stream)
                .filter(ts -> ts.getId().equalsIgnoreCase(_valueTemplate.getTimeSeriesIdentifier().getTimeSeriesId()))
                .findFirst()
                .map(AssignedTimeSeries::getAliasId)
                .or(() -> tsGroup.map(TimeSeriesGroup::getSharedTsAliasId));
    }

    public List<TimeSeriesGroupRef> getTimeSeriesAliasGroupIds(){
        // Flattens the groups of every category into one new list; it is empty until the
        // background load fills the map.
        return _timeSeriesAliases.values().stream()
                .flatMap(Collection::stream)
                .map(TimeSeriesGroup::getTimeSeriesGroupRef)
                .collect(Collectors.toList());
    }
    @Override
    public List<LocationGroupRef> getLocationAliasGroupIds(){
        List<LocationGroupRef> output = new ArrayList<>();
        // Copies into a new list so callers cannot change the loaded set; before the load it is
        // empty.
        if(_locationAliases != null){
            output.addAll(_locationAliases.getLocationGroupRefs());
        }
        return output;
    }

    @Override
    public Optional<Location> getLocation(){
        return Optional.ofNullable(_location);
    }

    @Override
    public void reloadTsContainer(HecTime startTime, HecTime endTime, boolean bAll) {
        // The window and bAll are ignored; only the DAO cache is refreshed, so the next retrieval
        // reads the database again.
        _cwmsDataSourceDao.refreshCache();
    }

    public Optional<VersionDate> getVersionDate(){
        return Optional.ofNullable(_versionDate);
    }

    @Override
    public void firePlot(List<Serializable> list, int unitSystem) {
        // TimeSeries items become containers, converted only when the unit system is valid. An
        // item that fails conversion is logged and dropped, so the forwarded list can be shorter.
        // All other items pass through unchanged.
        List<Serializable> temp = new ArrayList<>();
        for (Serializable obj : list) {
            if (obj instanceof TimeSeries) {
                try {
                    TimeSeriesContainer tsContainer = TimeSeriesContainerFactory.toTimeSeriesContainer((TimeSeries) obj);
                    if (UnitUtil.isValidUnitsSystem(unitSystem)) {
                        Units.convertUnits(tsContainer, unitSystem);
                    }
                    temp.add(tsContainer);
                } catch (DataSetTimeSeriesException e) {
                    LOGGER.atSevere().withCause(e).log("Unable to plot " + ((TimeSeries) obj).getTimeSeriesIdentifier());
                }
            } else {
                temp.add(obj);
            }
        }
        super.firePlot(temp, unitSystem);
    }

    @Override
    public void fireTabulate(List<Serializable> list, int unitSystem) {
        // Same conversion as firePlot: valid unit systems convert, failed items are dropped after
        // logging, and non-TimeSeries items are kept.
        List<Serializable> temp = new ArrayList<>();
        for (Serializable obj : list) {
            if (obj instanceof TimeSeries) {
                try {
                    TimeSeriesContainer tsContainer = TimeSeriesContainerFactory
                        .toTimeSeriesContainer((TimeSeries) obj);
                    if (UnitUtil.isValidUnitsSystem(unitSystem))
                        Units.convertUnits(tsContainer, unitSystem);
                    temp.add(tsContainer);
                } catch (DataSetTimeSeriesException e) {
                    LOGGER.atSevere().withCause(e).log("Unable to tabulate " + ((TimeSeries) obj).getTimeSeriesIdentifier());
                }
            } else {
                temp.add(obj);
            }
        }
        super.fireTabulate(temp, unitSystem);
    }

    @Override
    public String tabulate() {
        StringBuilder sb = new StringBuilder();
        // Gives one line of the form "Value:  <identifier>" and a newline.
        sb.append("Value:  ");
        sb.append(_valueTemplate.getTimeSeriesIdentifier().toString());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * @return time series class instance retrieved from data source in the display unit system
     */
    public TimeSeriesContainer getTimeSeriesContainer() {
        // An empty container is returned instead of null when no series is retrieved or the
        // conversion throws.
        TimeSeriesContainer retval = new TimeSeriesContainer();
        TimeSeries timeSeries = retrieveValueTx();
        if (timeSeries != null) {
            // Unit system chosen by the display units service; an invalid one leaves the series in
            // its retrieved units.
            int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
            try {
                if (UnitUtil.isValidUnitsSystem(unitSystem)) {
                    timeSeries.changeUnitSystem(unitSystem);
                }
                retval = TimeSeriesContainerFactory.toTimeSeriesContainer(timeSeries);
            } catch (DataSetIllegalArgumentException | DataSetTimeSeriesException | UnitsConversionException e) {
                LOGGER.atWarning().withCause(e).log("Error changing unit system and transforming into time series container.");
            }
        }
        return retval;
    }

    @Override
    public TimeSeriesContainer retrieveValueTsContainer() {
        // Retrieves afresh on each call through getTimeSeriesContainer, rather than returning a
        // stored container.
        return getTimeSeriesContainer();
    }
}
