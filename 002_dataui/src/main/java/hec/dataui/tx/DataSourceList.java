package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

/**
 * Interface for generating and manipulating a source (list) of data.
 */
public abstract class DataSourceList {
	
	/** flag indicating the data sources have been initialized */
	protected boolean 	_dataSourcesSet = false;
		
	/** time zone */
	protected TimeZone 	_tz   		= null;
	/** start time */
	protected long      _startTime  = Long.MIN_VALUE;
	/** end time */
	protected long      _endTime    = Long.MIN_VALUE;

	/** data source name for raw data */
	public static final String RAW = "RAW";

	/** data source name for primary data */
	public static final String PRIMARY_START = "PRIMARY";
	
	/** data source name for start time */
	public static final String START_TIME = "STARTTIME";
	
	/** data source name for end time */
	public static final String END_TIME = "ENDTIME";	
	
	/** data source name for relative time */
	public static final String RELATIVE_TIME = "RELATIVETIME";	
	
	/** flag indicating trim data */
	protected boolean _trim = true;
	
	
	/**
	 * list of data sources
	 */
	private List<DataSource> _sources = new ArrayList<>();

	/**
	 * Create a data source list with a time window and a time zone.
	 */
	public DataSourceList(HecTime 	startTime,
						  HecTime 	endTime,
						  TimeZone 	tz) {
		// set the time zone
		if (tz == null) {
			// A null time zone falls back to UTC.
			tz = TimeZone.getTimeZone("UTC");
		}
		_tz = tz;
		// set the start and end times
		if (startTime != null && endTime != null) {
			// Both times are read as wall-clock times in the given zone. If either time is null,
			// both stay Long.MIN_VALUE and no window is applied.
			Calendar cal = Calendar.getInstance(tz);
			_startTime = startTime.getTimeInMillis(cal);
			_endTime   = endTime.  getTimeInMillis(cal);
		}
		// initialize the data sources
		initDataSources();
	}

	/**
	 * Gets trim data flag.
	 * @return The trim data flag.
	 */
	public boolean getTrim(){
		return _trim;
	}

	/**
	 * Sets trim data flag.
	 */
	public void setTrim(boolean trim){
		_trim = trim;
		// Only sources already in the list are updated. Sources added later keep their own trim
		// flag.
		for(DataSource source: _sources){
			source.setTrim(trim);
		}
	}
	
	/**
	 * Add a TimeSeries Data Editor Listener
	 */
	public void addDataEditorListener(final TimeSeriesDataEditorListener listener){
		// Goes through get(), so the time window is applied before listeners are attached.
		for(int ii = 0; ii < this.size(); ++ii){
			this.get(ii).addDataEditorListener(listener);
		}
	}

	/**
	 * Removes a TimeSeries Data Editor Listener
	 */
	public void removeDataEditorListener(final TimeSeriesDataEditorListener listener){
		for(int ii = 0; ii < this.size(); ++ii){
			this.get(ii).removeDataEditorListener(listener);
		}
	}	
	
	/**
	 * Gets the size of the data source list.
	 * @return The size of the data source list.
	 */
	public int size(){
		return _sources.size();
	}

	/**
	 * Removes all the data sources from the list.
	 */
	public void clear(){
		_sources.clear();
		// After clearing, the next get() reapplies the window.
		_dataSourcesSet = false;
	}

	/**
	 * Gets the time zone that defines the start time
	 * and the end time.
	 * @return The time zone.
	 */
	public TimeZone getTimeZone(){
		return _tz;
	}

	/**
	 * Gets the start time in milliseconds.
	 * @return The start time in milliseconds.
	 */
	public long getStartTime(){
		return _startTime;
	}

	/**
	 * Gets the end time in milliseconds.
	 * @return The end time in milliseconds.
	 */
	public long getEndTime(){
		return _endTime;
	}

	/**
	 * Gets the application mode.  For DataSourceList this is always 0.  Applications should
	 * handle their own mode.
	 * @return Application mode.
	 */
	public int getMode(){
		return 0;
	}

	/**
	 * Applies the time window to all data sources and their comparison data sources.
	 * @return True if a time window is set
	 */
	public boolean initDataSources(){
		// apply the time window to each data source and its comparisons
		boolean tf = false;
		// Long.MIN_VALUE marks an unset bound. Without both bounds nothing is applied and
		// _dataSourcesSet stays false, so each get() tries again.
		if (_startTime != Long.MIN_VALUE && _endTime != Long.MIN_VALUE) {
	        for (DataSource source: _sources) {
	            source.setTimeWindow(_startTime, _endTime);
	            // Comparison sources get the same window as their parent source.
	            source.getComparisonList().forEach((d) -> d.setTimeWindow(_startTime, _endTime));
	        }
		    _dataSourcesSet = true;
		    tf = true;
		}
		
		return tf;
	}

	/**
	 * Adds a new data source to the list.
	 * @param dataSource the new data source
	 */
	public void add(final DataSource dataSource){
		_sources.add(dataSource);
		// Forces the next get() to reapply the window so that the new source receives it.
		_dataSourcesSet = false;
	}
	
	/**
	 * Gets a data source from the list.
	 * @param idx The index of the data source to return.
	 * @return The data source at the specified index.
	 */
	public DataSource get(final int idx){
		// Only get() applies the window lazily. size(), getSources() and tabulate() read the list
		// without applying it.
		if (!_dataSourcesSet) {
			initDataSources();
		}
		return _sources.get(idx);
	}
	
	/**
	 * returns a New List containing DataSources
	 */
	public List<DataSource> getSources(){
		// Returns a copy, so changes to it do not affect this list.
		return new ArrayList<>(_sources);
	}
	
	/**
	 * Sets the data sources and applies the time window to them.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected void setSources(ArrayList sources){
		// Keeps the given list itself rather than a copy, so later changes made by the caller show
		// up here.
		_sources = sources;
	    initDataSources();	    
	}

	/**
	 * Normalize unit is used in conjunction with the unit normalization
	 * function. This function normalizes the units of the data to a single
	 * unit concept (eg. CFS).  The default method is a <code>No-Op</code>.
	 */
	public void normalize(){
	}

 	/**
 	 * Queries the user for a variety of information to select a subset
 	 * of the data sources.
 	 * @param parent The parent frame used as the location for the dialog.
 	 * @return The filter result code.
 	 */
	abstract public int filter(JFrame parent);

	/**
	 * Prints the string representation of the filter data sources.
	 */
	public void tabulate(){
		// Reads _sources directly, so the time window is not applied here.
		System.out.println(_sources.size() + " Data Sources in List");		
		for(int ii = 0; ii < _sources.size(); ++ii){
			final DataSource source = _sources.get(ii);
			System.out.println(source.tabulate());
		}
	}
	
	/**
	 * Init a series of data sources
	 */
	public boolean initDataSources(final DataSource dataSource){
		// Applies the window to every source in the list, not only the given one.
		return initDataSources();
	}

}
