package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.location.Location;
import hec.data.location.LocationGroupRef;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.Set;

/**
 * The interface between an editor and a source of data.
 */
public abstract class DataSource extends Observable implements Observer
{
	protected long 	_startTime,
					_endTime;

	protected String	_name;
	protected Set<TimeSeriesDataEditorListener> _listeners;
	
	/** list of comparison data sources */
	private final List<DataSource> _comparisonDataSources = new ArrayList<>();
	
	/** flag indicating trim data */
	private boolean _bTrim;
	
	protected DataSource(String name, HecTime startTime, HecTime endTime){
		_name      = name;
		_startTime = startTime.getTimeInMillis();
		_endTime   = endTime.getTimeInMillis();
	}
	protected DataSource(String name, long startTime, long endTime){
		_name      = name;
		_startTime = startTime;
		_endTime   = endTime;
	}

    public void setTimeWindow(long startTime, long endTime) {
        _startTime = startTime;
        _endTime = endTime;
    }
	/**
	 * Gets the start time.
	 * @return The start time.
	 */
	public long getStartTime()
	{
		 return	_startTime;
	}

	/**
	 * Gets the end time.
	 * @return The end time.
	 */
	public long getEndTime()
	{
		 return	_endTime;
	}

	/**
	 * Gets the data source name.
	 * @return The name of the data source.
	 */
	public String getName(){
		return _name;
	}

	/**
	 * Signals change to another source of data.
	 */
	@Override
	public synchronized void setChanged(){
		// Widens Observable.setChanged from protected to public so that other objects can flag
		// this source before notifyObservers is called. Without the flag, notifyObservers does
		// nothing.
		super.setChanged();
	}

	/**
	 * Notified of change.
	 */
	@Override
	public void update(Observable observable, Object arg){
	}

	/**
	 * returns toString usually
	 */
	public String tabulate(){
		return toString();
	}

	/**
	 * Reloads the series data for the given time window.
	 */
 	public abstract void reloadTsContainer(final HecTime startTime, final HecTime endTime, final boolean trim);
 	
 	/**
 	 * returns the time series container of values and initializes it if necessary.
 	 * @return TimeSeriesContainer
 	 */
 	public TimeSeriesContainer retrieveValueTsContainer(){
		// The default has no container. Subclasses that hold one override this.
		return null;
	} 	
	
	/**
	 * adds an TimeSeriesDataEditor Listener
	 */
	public void addDataEditorListener(final TimeSeriesDataEditorListener listener){
		if(_listeners == null){
			// Created lazily. Because it is a set, a listener added twice is kept once, and the
			// order in which listeners are called is unspecified.
			_listeners =new HashSet<>(); 
		}
		 _listeners.add(listener);
	}


	/**
	 * removes an TimeSeriesDataEditor Listener
	 */
	public void removeDataEditorListener(final TimeSeriesDataEditorListener listener){
		if(_listeners!= null){
			_listeners.remove(listener);
			if(_listeners.isEmpty()){
				// Set back to null when empty, so the fire methods return without iterating.
				_listeners = null;
			}	
		}		
	}	
	
	/**
	 * reload data
	 * @param data
	 * @return the data as returned by the last listener
	 */
	protected Serializable fireReload(Serializable data){
		if (_listeners != null) {
			for(TimeSeriesDataEditorListener listener :_listeners) {
		    	// Each listener receives the previous listener's result. With no listeners, the
		    	// input is returned unchanged.
		    	data = listener.reload(data);
			}
		}
		return data;
	}	
	
	/**
	 * Save
	 * @param data
	 */
	protected void fireSave(Serializable data){
		if(_listeners == null){
			return;
		}
	    final Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			final TimeSeriesDataEditorListener listener = iter.next();
	    	listener.save(data);
		}
	}	
	
	/**
	 *  Save As
	 */
	protected void fireSaveAs(Serializable data){
		if(_listeners == null){
			return;
		}
	    final Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			final TimeSeriesDataEditorListener listener = iter.next();
	    	listener.saveAs(data);
		}
	}	

	/**
	 * Plot
	 * @param units 
	 */
	public void firePlot(  final List<Serializable> list, final int units){
		if(_listeners == null){
			return;
		}
	    final Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			final TimeSeriesDataEditorListener listener = iter.next();
	    	listener.plot(list);
		}
	}

	/**
	 * Tabulate
	 * @param units 
	 */
	public void fireTabulate(  final List<Serializable> list, final int	units){
		if(_listeners == null){
			return;
		}
	    final Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			final TimeSeriesDataEditorListener listener = iter.next();
	    	listener.tabulate(list);
		}
	}

	/**
	 * returns toString familiar to the source of the data
	 * @return String
	 */
	@Override
	abstract public String toString();
	
	/**
	 * Retrieves data from the source.
	 * @return Serializable
	 */
	abstract public Serializable retrieveValueData();

	/**
	 * Retrieves metadata from the source.
	 */
	abstract public Serializable getRetrieveMetadata();
	
	/**
	 * Stores revised data to the source.
	 * @return boolean
	 */
	abstract public boolean storeRevisedData(Serializable data);

	/**
	 * Stores revised data to the source with a different identifier.
	 * @return boolean
	 */
	abstract public boolean storeRevisedDataAs(Serializable data);

	/**
	 * Retrieves raw data from the source.
	 * @return Serializable
	 */
	abstract public Serializable retrieveRawData();
	
	/**
	 * delete data from the source
	 * @param data
	 */
	abstract public void deleteValues(Serializable data, TimeWindowMap timeWindowMap);
	
	/**
	 * notifies listeners to delete data
	 * @param data
	 */
	public void fireDeleteValues(Serializable data, TimeWindowMap timeWindowMap){
		if(_listeners == null){
			return;
		}
		// Listeners receive a single-entry map that pairs the data with its time window.
		Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap=new HashMap<>();
		timeSeriesTimeWindowMap.put(data, timeWindowMap);
		Iterator<TimeSeriesDataEditorListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			TimeSeriesDataEditorListener listener = iter.next();
			listener.deleteValues(timeSeriesTimeWindowMap);
		}
	}
	

	
	/**
	 * Turn a 'rev' or other replacable string to the 'raw' version of the string. 
	 * @param revVersion
	 * @return null if no replacable strings
	 */
	protected String getRawVersion(String revVersion){
		// Stays null when no token matches. Example: "rev-Obs-best" becomes "Raw-Obs-Raw". Each
		// token is replaced by "Raw" and the hyphens are kept.
		String rawVersion = null;
		List<int[]> replaceList = getRevReplaceList(revVersion);
		if(!replaceList.isEmpty()){
			StringBuilder rawFPart = new StringBuilder("");
			int from = 0;
			for(int[] replace: replaceList){
				int to = replace[0];
				rawFPart.append(revVersion.substring(from, to));
				rawFPart.append("Raw");
				from = replace[1];
			}
			rawFPart.append(revVersion.substring(from, revVersion.length())); // pick up balance;
			rawVersion = rawFPart.toString();
		}
		return rawVersion;	
	}
		
	/**
	 * Returns [start, end) index pairs sorted by start. Each pair covers one hyphen-delimited
	 * "rev" or "best" token, matched case-insensitively. The version must not be null. Example:
	 * "rev-Obs-best" gives {0,3} and {8,12}.
	 */
	private List<int[]> getRevReplaceList(String version){
      final String[] revStart = {"rev-", "best-"};
      final String[] revEnd = {"-rev", "-best"};
      final String[] revContain = {"-rev-", "-best-"};
      List<int[]> replaceList = new ArrayList<>();
      String versionLC = version.toLowerCase(); 
      for (String revStr : revStart){  
        if(versionLC.startsWith(revStr)) {
        	// Covers only the token and not its hyphen, so "rev-" gives {0,3}.
        	int[] replace = {0, revStr.length()-1};
        	replaceList.add(replace);
        }
      }
      for (String revStr  : revContain){  
        int fromIndex = 0;
        do {
          fromIndex = versionLC.indexOf(revStr, fromIndex);
          if(fromIndex != -1){
        	// Skips the leading hyphen so that only the token itself is replaced.
        	int[] replace = {fromIndex + 1, fromIndex + (revStr.length()-1)}; 
          	replaceList.add(replace);
          	// Resumes the search on the trailing hyphen, so back-to-back tokens that share a
          	// hyphen, as in "-rev-rev-", are both found.
          	fromIndex += (revStr.length()-1);
          }
        } while (fromIndex != -1);
      }
      for (String revStr : revEnd){  
        if(versionLC.endsWith(revStr)){
          	// Example: "Obs-rev" has length 7 and gives {4,7}.
          	int[] replace = {versionLC.length()-(revStr.length()-1), versionLC.length()};
          	replaceList.add(replace);
        }
      }
      // getRawVersion copies the text between ranges from left to right, so the ranges must be in
      // ascending order of start. Indices are never negative, so the subtraction cannot overflow.
      Collections.sort(replaceList, (first, second) -> first[0] - second[0]);
		return replaceList;
	}

	/**
	 * Return string indicating time series data source (same as time series metadata data source). The returned string may or may not be suitable for display. 
	 */
	public abstract String getDataSourceLocation();

	/**
	 * Return string describing time series data source in more detail. String does not have a prescribed format. 
	 */  
	public abstract String getDataSourceLocationDetails();
	
	/**
	 * Return flag indicating data source has quality.
	 */
	public boolean hasQuality() {
		return false;
	}

	/**
	 * Return data source time series location
	 */
	public Optional<Location> getLocation() {
		return Optional.empty();
	}
	
	/**
	 * Return location alias for provided alias group ID. Returned location alias will be from the same office.
	 */
	public Optional<String> getLocationAliasForAliasGroup(String aliasGroupId, String officeId) {
		return Optional.empty();
	}
	
	/**
	 * Return list location category ID and group id pairs containing this time-series.
	 */
	public List<LocationGroupRef> getLocationAliasGroupIds() {
		return new ArrayList<>();
	}
	
	/**
	 * Retrieves list of comparison data sources
	 */
  public final List<DataSource> getComparisonList() {
    // Returns the live list, so changes made through it affect this source.
    return _comparisonDataSources;
  }
  
  /**
   * Sets list of comparison data sources. All current comparison data source are removed. 
   */
  public final void setComparisonList(List<DataSource> dataSources) {
    // The list is cleared first, so passing this source's own comparison list leaves it empty.
    _comparisonDataSources.clear();
    _comparisonDataSources.addAll(dataSources);
  }

  /**
   * Adds comparison data sources
   */
  public void addComparison(DataSource comparison) {
    _comparisonDataSources.add(comparison);
  }

  /**
   * Sets trim flag
   */
  public final void setTrim(boolean trim) {
    _bTrim = trim;
  }

  /**
   * Retrieves trim flag
   */
  public final boolean shouldTrim() {
    return _bTrim;
  }
}
