/*
 * Reads, stores and deletes time series in a CWMS database, logging in through a server suite each
 * time a data method runs. Each of the three data methods gets a DataAccessFactory from
 * getDataAccessFactory, opens a DataAccessKey in try-with-resources, works through
 * CwmsTimeSeriesDao and lets the key close on exit. The two cache methods do nothing. The location
 * and location-alias lookups return null, and the time-series alias lookup returns a new empty
 * map.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.location.Location;
import hec.data.location.LocationGroupSet;
import hec.data.tx.TimeSeriesCategoryRef;
import hec.data.tx.TimeSeriesGroup;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.lang.LoginException;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.VersionDate;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.location.LocationTemplate;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * A class to simplify CWMS Data Access
 */
final class DefaultCwmsDataSourceDao implements CwmsDataSourceDao
{

    /**
     * Connection settings, also used for the display name and HTML details and named in error
     * messages.
     */
    private final CwmsAuthenticationSource _cwmsAuthenticationSource;

    DefaultCwmsDataSourceDao(CwmsAuthenticationSource cwmsAuthenticationSource)
    {
        _cwmsAuthenticationSource = cwmsAuthenticationSource;
    }

    /**
     * Preference values are merged into the source first, then a secondary login is made under the
     * name "Data Validation Editor". A LoginException is rethrown as ClientAuthenticationException
     * naming the source.
     */
    private DataAccessFactory getDataAccessFactory() throws ClientAuthenticationException
    {
        try {
            CwmsAuthenticationSource source = ServerSuiteUtil.replaceWithPreferences(_cwmsAuthenticationSource);
            ServerSuite serverSuite = ServerSuiteUtil.loginSecondary("Data Validation Editor", source);
            return serverSuite.getDataAccessFactory();
        } catch (LoginException e) {
            throw new ClientAuthenticationException("Unable to login to authentication source: " + _cwmsAuthenticationSource, e);
        }
    }

    @Override
    public String getDataSourceLocation()
    {
        return _cwmsAuthenticationSource.getDisplayName();
    }

    @Override
    public String getDataSourceLocationDetails() {
        return _cwmsAuthenticationSource.getHtmlDisplay();
    }

    @Override
    public TimeSeries retrieveTimeSeries(TimeSeriesTemplate template, VersionDate versionDate,
                                         boolean trim, CwmsDataSourceDao.CacheUsage cacheUsage)
            throws ClientAuthenticationException, DbIoException, DbConnectionException
    {
        DataAccessFactory accessFactory = getDataAccessFactory();
        // A null factory is reported as an authentication failure that names the source and the
        // requested time series identifier.
        if(accessFactory == null)
        {
            throw new ClientAuthenticationException("Client is not currently connected to: " + _cwmsAuthenticationSource.getDisplayName() + " Data retrieval failed for: " + template.getTimeSeriesIdentifier());
        }
        try(DataAccessKey dataAccessKey = accessFactory.getDataAccessKey(getClass().getSimpleName());)
        {
            CwmsTimeSeriesDao timeSeriesDao = accessFactory.getDao(CwmsTimeSeriesDao.class);
            List<TimeSeriesTemplate> templates = Collections.singletonList(template);
            // A null versionDate, or one holding no date, gives a null timestamp. Otherwise the
            // instant becomes epoch milliseconds and then a Timestamp: an instant 1000 ms after
            // the epoch gives Timestamp(1000).
            Timestamp versionTimeStamp = Optional.ofNullable(versionDate)
                    .filter(v -> v.getVersionDate().isPresent())
                    .map(v -> v.getVersionDate().get()) // instant
                    .map(Instant::toEpochMilli)  // epoch millis
                    .map(Timestamp::new)   // timestamp
                    .orElse(null);
            // The request holds one template, and the result is looked up by that same template;
            // when the map has no entry for it, null is returned.
            Map<TimeSeriesTemplate, TimeSeries> timeSeriesMap = timeSeriesDao.retrieveTimeSeries(
                    dataAccessKey, templates, true, true, false, false,
                    versionTimeStamp, true, false);
            TimeSeries timeSeries = timeSeriesMap.get(template);
            if(timeSeries != null)
            {
                // Called only on a non-null result, just before returning it.
                timeSeries.addEmptyQualityTx();
            }
            return timeSeries;
        }
    }

    @Override
    public boolean storeRevisedTimeSeries(TimeSeries data, int storeRule, boolean overrideProtection)
            throws ClientAuthenticationException, DbIoException, DbConnectionException
    {
        DataAccessFactory accessFactory = getDataAccessFactory();
        try(DataAccessKey dataAccessKey = accessFactory.getDataAccessKey(getClass().getSimpleName());)
        {
            CwmsTimeSeriesDao timeSeriesDao = accessFactory.getDao(CwmsTimeSeriesDao.class);
            // Returns true whenever storeTimeSeries completes; failures arrive as exceptions,
            // never as false.
            timeSeriesDao.storeTimeSeries(dataAccessKey, data, storeRule, overrideProtection);
            accessFactory.closeResource(dataAccessKey, true);
            return true;
        }
    }

    @Override
    public void deleteValues(TimeSeriesTemplate template, TimeWindowMap timeWindowMap) throws ClientAuthenticationException, DbIoException, DbConnectionException
    {
        DataAccessFactory accessFactory = getDataAccessFactory();
        try (DataAccessKey dataAccessKey = accessFactory.getDataAccessKey(this.getClass().getSimpleName())) {
            // The delete map holds one entry: this template's identifier mapped to the given time
            // windows.
            Map<TimeSeriesIdentifier, TimeWindowMap> deleteMap = new LinkedHashMap<>();
            deleteMap.put(template.getTimeSeriesIdentifier(), timeWindowMap);
            // Protection is always overridden for deletes, whereas storeRevisedTimeSeries lets the
            // caller choose.
            CwmsTimeSeriesDao.OverrideProtection enumOverrideProtection = CwmsTimeSeriesDao.OverrideProtection.True;
            // An identifier without an office gives a null office id.
            String officeId = template.getTimeSeriesIdentifier().getOfficeId()
                    .map(OfficeId::getOfficeId)
                    .orElse(null);
            CwmsTimeSeriesDao timeSeriesDao = accessFactory.getDao(CwmsTimeSeriesDao.class);
            timeSeriesDao.deleteValues(accessFactory, officeId, deleteMap, enumOverrideProtection);
            accessFactory.closeResource(dataAccessKey, true);
        }
    }

    @Override
    public void closeCache() {

    }

    @Override
    public void refreshCache() {

    }

    @Override
    public Location retrieveLocation(LocationTemplate template) {
        return null;
    }

    @Override
    public LocationGroupSet retrieveLocationAliases() {
        return null;
    }

    @Override
    public Map<TimeSeriesCategoryRef, List<TimeSeriesGroup>> retrieveTimeSeriesAliases() {
        return new HashMap<>();
    }
}
