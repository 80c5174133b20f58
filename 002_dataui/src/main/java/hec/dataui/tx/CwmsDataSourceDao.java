package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.location.Location;
import hec.data.location.LocationGroupSet;
import hec.data.tx.TimeSeriesCategoryRef;
import hec.data.tx.TimeSeriesGroup;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.serversuite.ClientAuthenticationException;

import java.util.List;
import java.util.Map;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.VersionDate;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.location.LocationTemplate;

/**
 * Database access object for the CWMS time-series   
 */
public interface CwmsDataSourceDao {
  /**
   * Cache usage.
   */
  enum CacheUsage {
    /**
     * Retrieval may use cached data, and the cache is reloaded when needed.
     */
    NORMAL,
    /**
     * Bypasses the cache and queries the CWMS time-series database directly.
     */
    SKIP_CACHE
  }

  /**
   * Return string indicating time series data source (same as time series metadata data source). The returned string may or may not be suitable for display. 
   */
  String getDataSourceLocation();

  /**
   * Return string describing time series data source in more detail. String does not have a prescribed format. 
   */
  String getDataSourceLocationDetails();

  /**
   * Retrieve time series instance from data source
   * 
   * @param timeSeriesTemplate template containing time series identifier information needed to guarantee a unique match
   * @param versionDate The date that is to be used as the upper limit for the version date. 
   * @param trim Determines whether or not data is to be trimmed.  
   * @param cacheUsage {@link CacheUsage#NORMAL} results in retrieval of the time series using cached data (reloading cache data if necessary) - {@code CacheUsage.SKIP_CACHE} results in direct query of the CWMS time-series database  
   * 
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  TimeSeries retrieveTimeSeries(TimeSeriesTemplate timeSeriesTemplate, VersionDate versionDate, boolean trim, CacheUsage cacheUsage) 
      throws ClientAuthenticationException, DbIoException, DbConnectionException;

  /**
   * Store data to data source
   * 
   * @param timeSeries Time series data to store
   * @param storeFlags An integer bit-wise combination of locked-ignore/locked-add/locked-delete parameters
   * @param overrideProtection true to replace stored values flagged protected as well
   * 
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  boolean storeRevisedTimeSeries(TimeSeries timeSeries, int storeFlags, boolean overrideProtection) 
      throws ClientAuthenticationException, DbIoException, DbConnectionException;

  /**
   * Delete time series data
   * 
   * @param timeSeriesIdentifier template containing time series identifier information needed to guarantee a unique match
   * @param timeWindowMap time windows of the values to delete
   * 
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  void deleteValues(TimeSeriesTemplate timeSeriesIdentifier, TimeWindowMap timeWindowMap) 
      throws ClientAuthenticationException, DbIoException, DbConnectionException;

  /**
   * Retrieves a list of all the TimeSeriesCategoryRef and list of TimeSeriesGroup contained in database.  
   * 
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  Map<TimeSeriesCategoryRef,List<TimeSeriesGroup>> retrieveTimeSeriesAliases()
      throws ClientAuthenticationException, DbIoException, DbConnectionException;

  /**
   * Retrieve location instance from data source
   * 
   * @param locationTemplate containing location information needed to guarantee a unique match
   *  
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  Location retrieveLocation(LocationTemplate locationTemplate) 
      throws ClientAuthenticationException, DbIoException, DbConnectionException;

  /**
   * Retrieve the location alias groups from data source.  
   * 
   * @throws DbConnectionException
   * @throws DbIoException
   * @throws ClientAuthenticationException
   */
  LocationGroupSet retrieveLocationAliases() 
      throws ClientAuthenticationException, DbIoException, DbConnectionException;


  /** 
   * Refreshes the CWMS Dao cached values
   */
  void refreshCache();

  /** 
   * Closes the CWMS Dao cache
   */
  void closeCache();



}
