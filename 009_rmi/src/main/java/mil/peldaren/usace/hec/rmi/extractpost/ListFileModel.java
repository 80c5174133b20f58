package mil.peldaren.usace.hec.rmi.extractpost;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.FluentLogger.Api;

import hec.data.tx.InvalidTimeWindowException;
import hec.lang.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

/**
 * This is the Model of a Post-Processing List File.  It can be used for any of 
 * the post-processing programs.  A list file is a human readable ascii file that 
 * contains a list of parameters which can be read and modified by the user to affect 
 * how the cooresponding RMA Post-Processor uses the file (i.e. Extract uses extract_file.rma). 
 * This model keeps up with all the parameters in the list file in a hierarchy and 
 * provides methods accessing them.  These parameters are also mapped by their string 
 * representation in case the user has changed the line in the list file since the load.
 */
public abstract class ListFileModel implements Serializable
{
	
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	
	/**
	 * Reference to the RMI File Manager used to retrieve this list file.
	 */
	protected RmiFileManager _fm;
	
	/**
	 * Absolute list file path including filename. Ex. "C:/DriveA/rmapost/extract_file.rma"
	 */
	protected String _filepath;
	
	/**
	 * The list of ListParameters as read from the list file keep track of the lines 
	 * in the order in which they appeared in the list file.
	 */
	protected List _paramList = new ArrayList();
	/**
	 * The hash map of ListParameters by their string representation in case the user 
	 * changed a line in the file since load.  When it is known that the file has changed 
	 * the paramMap should be rebuilt before resuming use of the model.
	 */
	protected Map _paramMap = new HashMap();
	/**
	 * Reference to the the model containing statistics associated with the parameters.
	 */
	protected ListStatisticsModel _statistics = null;
	
	/**
	 * The startTime of the time window which will be using this list file to read/analyze/write.  
	 */
	protected long _startTime;
	/**
	 * The endTime of the time window which will be using this list file to read/analyze/write.  
	 */
	protected long _endTime;
	
	/**
	 * The time zone of the time window which will be using this list file to read/analyze/write.  
	 */
	protected TimeZone _timeZone = null;
	
	/**
	 * The time zone of the time window which will be using this list file to read/analyze/write.  
	 * Time zone override should take precedence over time zone if it is set in such case.
	 */
	protected TimeZone _timeZoneOverride;
	
	/**
	 * Constructs the model for the given list file and time window.
	 */	
	public ListFileModel(RmiFileManager fm, String filepath, long startTime, long endTime, 
						 TimeZone tz, TimeZone tzOverride) throws InvalidTimeWindowException
	{
		// The file manager may be null. In that case reads and writes go straight to the local
		// file system.
		_fm = fm;
		_filepath = filepath;
		
		// Equal start and end times are allowed, giving a zero-length window.
		if(startTime > endTime) {
			throw new InvalidTimeWindowException("Start time cannot be greater than end time.");
		}

		_startTime = startTime;
		_endTime = endTime;

		setTimeZone(tz);
		setTimeZoneOverride(tzOverride);
	}
	
	/**
	 * Sets the internal time zone for this.
	 * @param tz Time zone to set.
	 */	
	public void setTimeZone(TimeZone tz)
	{
		_timeZone = tz;
	}
	
	/**
	 * @return Returns the time zone.
	 */	
	public TimeZone getTimeZone()
	{
		return _timeZone;
	}
	
	/**
	 * Sets the internal time zone override for this.
	 * @param tz Time zone override to set.
	 */	
	public void setTimeZoneOverride(TimeZone tz)
	{
		_timeZoneOverride = tz;
	}
	
	/**
	 * @return Returns the time zone override.
	 */	
	final public TimeZone getTimeZoneOverride()
	{
		return _timeZoneOverride;
	}
	
	
	/**
	 * Adds multiple ListParameters and GeneralStatsModels pairs to their lists.
	 * @param params Collection of ListParameters.
	 * @param stats Collection of GeneralStatsModels.  Note that the indices of a parameter
	 * and the cooresponding stat object should be the same.
	 * @return True if adding the models was successful, else false.
	 */
	public boolean addAll(Collection params, Collection stats)
	{
		// When the sizes differ, nothing is added, which keeps parameter and statistic indices
		// aligned.
		if(params.size() != stats.size()) {
			return false;
		}

		_paramList.addAll(params);
		// _statistics must already be set by the subclass. ExtractModel does this in its
		// constructor.
		_statistics.addAll(stats);

		_rebuildMap = true;
		return true;
	}
	
	/**
	 * Adds a ListParameter, GeneralStatsModel pair to its respective list.
	 */
	public void add(ListParameter lp, ListStatistic ls)
	{
		// lp may be null (a syntax-error slot). The statistic is still added so the indices match.
		_paramList.add(lp);
		_statistics.add(ls);
		
		_rebuildMap = true;
	}
		
	/**
	 * Starts as true so the first lookup builds the map. Every add sets it again.
	 */
	protected boolean _rebuildMap = true;
	/**
	 * Rebuild the HashMap by the string representation of the ListParameter if it
	 * has changed since the last call by changing _rebuildMap to false.
	 */
	public void rebuildMap()
	{
		if(!_rebuildMap) {
			return;
		}

			// The map is rebuilt from scratch and null slots are skipped. If two parameters have
			// the same string, the later one wins.
			_paramMap.clear();

			ListParameter param = null;
			for(var o : _paramList) {
			    param = (ListParameter)o;
				
				if(param == null) {
					continue;
				}

				_paramMap.put(param.toString(),param);
			}

		_rebuildMap = false;
	}


	/**
	 * Get a BufferedWriter used to write out to the list file.
	 * @return Returns a buffered writer for the rma list file.
	 */	
	public BufferedWriter getBufferedWriter() throws IOException
	{
		BufferedWriter bw;
		if (_fm!=null) {
			Identifier request = new Identifier(_filepath);
			Identifier file = _fm.openFile("ListFileModel", request);
			if (file==null)
				file = _fm.newFile("ListFileModel", request);
			bw = file.getFile().getBufferedWriter();
		}
		else {
			// With the default options this creates the file, or truncates it if it exists.
			bw = Files.newBufferedWriter(Paths.get(_filepath));
		}
		return bw;
	}
	
	/**
	 * Get a BufferedReader used to read from the list file.
	 * @return Returns a buffered reader for the rma list file.
	 */
	public BufferedReader getBufferedReader() throws IOException 
	{
		BufferedReader br = null;
		if (_fm!=null) {
			Identifier request = new Identifier(_filepath);
			Identifier file = _fm.openFile("ListFileModel", request);
			// Returns null when the file manager cannot open the file. loadFromFile checks for
			// this.
			if (file!=null)
				br = file.getFile().getBufferedReader();
		}
		else {
			br = Files.newBufferedReader(Paths.get(_filepath));
		}
		return br;
	}
	
	public ListStatisticsModel getStatistics()
	{
		if(_statistics!=null) {
			// Each call pushes the model's current window into the statistics. Only the plain time
			// zone is passed, not the override.
			_statistics.setStartTime(_startTime);
			_statistics.setEndTime(_endTime);
			_statistics.setTimeZone(_timeZone);
		}

		return _statistics;
	}
	
	/**	
	 * Loads the parameters from the list file.
	 * @return True if loading was successful, else false.
	 */
	public boolean loadFromFile()
	{
		// A null resource is allowed in try-with-resources; closing it is simply skipped.
		try(BufferedReader br = getBufferedReader()) {
			if(br == null) {
				LOGGER.atWarning().log("Unable to load list file.");
				return false;
			}
			return loadFromReader(br);
			
		} catch( Exception e ) {
			((Api)LOGGER.atSevere().withCause(e)).log("Error reading input stream from list file.");
		}
		return false;
	}
	
	/**
	 * Loads the parameters from the list file.
	 * @param br BufferedReader representing the list file.
	 * @return True if loading was successful, else false.
	 */
	public boolean loadFromReader(BufferedReader br)
	{
		// Both lists are cleared, so a reload replaces the previous contents instead of adding to
		// them.
		_paramList.clear();
		if(_statistics!=null) {
			_statistics.clear();
		}

		String s;
		try {
			s = br.readLine();
			while(s != null)
			{
				// Blank lines are skipped. A comment marker counts only in the first column; an
				// indented "#" line is trimmed and passed to parseLine.
				if ((s.trim().length() < 1) || (s.charAt(0) == '#') || (s.charAt(0) == '!')) {
					s = br.readLine();
					continue;
				}
			
				s = s.trim();
			
				parseLine(s);//subclass method

				s = br.readLine();
			}
		} catch (IOException e) {
			((Api)LOGGER.atSevere().withCause(e)).log("Error Loading List File.");
			// On a read error, lines parsed before the failure stay in the model.
			return false;
		}
				
		return true;
	}
	
	/**	
	 * Saves the parameters to the list file.
	 * @return True if saving was successful, else false.
	 */
	public abstract boolean saveToFile();
	
	/**	
	 * Parse a single parameter from a line contained in the list file.
	 */
	protected abstract void parseLine(String s);
	
	/**
	 * @return Returns the number of parameters.
	 */
	public int size()
	{
		return _paramList.size();
	}
	
	/** 
	 * Get the ListParameter.  
	 * @param index The index of the ListParameter to retrieve.
	 * @return The ListParameter from the model at <index>.
	 */
	public ListParameter getListParameter(int index)
	{
		return (ListParameter)_paramList.get(index);
	}
	
	
	

}
