/*
 * Holds one stream-gage station's descriptive fields and turns the raw response text collected in
 * _inputLines into time series that are written either to a DSS file or to the data manager of a
 * ListSelection application. storeData handles tab-delimited text. It reads header comments to
 * learn the parameter columns, parses each data row into minute times and values, sorts them, and
 * decides on an interval. It then builds one pathname per parameter from the stream, station and
 * version fields. storeWaterMLData handles XML instead, parsing it with WaterML11 and converting
 * each series through getTimeSeries. Both paths record what they wrote in _tsContainers and
 * _pathnameList, count stored series in stats[1], and write an extra copy for each entry in
 * _duplicatFpartList. Callers fill _inputLines first and then call one store method.
 * storeWaterMLData empties _inputLines, while storeData leaves it as it was.
 */
package hec.plugins.usgs;

import hec.dssgui.ListSelection;
import hec.heclib.dss.CombinedDataManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.hecmath.DSSFile;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.plugins.waterML11.WaterML11;
import hec.plugins.waterML11.WmlTimeSeriesContainer;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

import org.cuahsi.waterml.SiteInfoType;
import org.cuahsi.waterml.TimeSeriesResponseType;
import org.cuahsi.waterml.TimeSeriesType;
import org.cuahsi.waterml.TsValuesSingleVariableType;
import org.cuahsi.waterml.VariableInfoType;

import rma.util.RMAIO;

/**
 * Stations sort by station ID through compareTo, and toString shows the same ID, so ordered
 * collections and list displays key on it.
 */
public class UsgsStation implements Comparable{

    private static final Logger LOGGER = Logger.getLogger(UsgsStation.class.getName());

	public static String defaultVersionName = "USGS";

    
	public String 	_stateCode = "";
	
	public String 	_stationName = "";
	public String 	_stateAbbrev = "";
	public String 	_streamName = "";
	public String 	_versionName = "";
	public String 	_stationId = "";
	public String 	_latitude = "";
	public String 	_longitude = "";
	public String 	_elevation = "";
	public String 	_coordDatum = "";
	public String 	_agency = "";
	public String 	_elevationDatum = "";
	public String 	_county = "";
	public String 	_huc = "";
	public String 	_drainageArea = "";
	public String 	_drainageUnits = "";
	public String 	_gageDatum;
	public String 	_availableIdaStartDate = "";
	public String 	_availableIdaEndDate = "";
	public String 	_availablePeakStartDate = "";
	public String 	_availablePeakEndDate = "";
	public String 	_availableDailyStartDate = "";
	public String 	_availableDailyEndDate = "";
	public String 	_availableInstantStartDate = "";
	public String 	_availableInstantEndDate = "";
	/**
	 * Holds an E part such as an interval name to re-express stored series in. When it is empty,
	 * each series keeps the interval that storeData chose for it.
	 */
	public String 	_timeIntervalSaveAs = "" ;
	/**
	 * These fields cache the pathname and its parts from the most recent getDssPathname(String,
	 * String) call, so they describe only the last parameter built.
	 */
	String	_dssPathname;
	String	_partA;
	String	_partB;
	String	_partC;
	String	_partD;
	String	_partE;
	String	_partF;
	/**
	 * Holds alternate F parts. After each series is written, a copy is written under each of these
	 * F parts, so two entries give three records per series.
	 */
	protected Vector<String> 	_duplicatFpartList = new Vector<String>();
	
	public boolean _selected = false;
	public boolean _doRetrieveData = false;
	public boolean _dataRetrieved = false;
    /**
     * Holds the raw response lines that the store methods consume. storeData needs at least three
     * of them. storeWaterMLData treats them as pieces of one XML document.
     */
    public ArrayList _inputLines = new ArrayList();

    // contains all timeseries containers that were retrieved.
    private List<TimeSeriesContainer> _tsContainers = new ArrayList<TimeSeriesContainer>();
    
    // contains pathnames that correspond to the tscontainers. 
    // may contain null pathnames... so check these.
    protected List<String> _pathnameList = new ArrayList<String>();
    
    public UsgsStation(){
		_inputLines.clear();
	}

    public UsgsStation( String name ) {
		_stationName = name;
		_inputLines.clear();
	}

	/**
	 * Only empties the pending response lines. It always returns true, and it leaves the collected
	 * containers and pathnames in place.
	 */
	protected boolean init() {

		_inputLines.clear();

		return true;
	}

	/**
	 * Marking the station as retrieved also drops the containers kept from earlier stores, so
	 * getTimeSeriesContainers starts empty for the next retrieval.
	 */
	public void setRetrieved( boolean retrieved ){
		_dataRetrieved = retrieved;
		if(_dataRetrieved){
			_tsContainers.clear();
		}
	}

	public boolean getRetrieved(){
		return _dataRetrieved;
	}
	
	// hard-coded "parameter tokens" read from a station definition
	public void setParameter(String type, String param){
		
		// Maps one key from a station definition line to its field. A key that matches none of
		// these strings is ignored without an error. "Duplicate F" accumulates: each occurrence
		// appends to the list instead of replacing it.
		if(type.equals("Stream Name"))
			setStreamName(param);
		else if(type.equals("Station ID"))
			setStationId(param);
		else if(type.equals("Version Name"))
			setVersionName(param);
		else if(type.equals("Latitude"))
			setLatitude(param);
		else if(type.equals("Longitude"))
			setLongitude(param);
		else if(type.equals("Elevation"))
			setElevation(param);
		else if(type.equals("Coord Datum"))
			setCoordDatum(param);
		else if(type.equals("Available IDA Start"))
			setAvailableIdaStartDate(param);
		else if(type.equals("Available IDA End"))
			setAvailableIdaEndDate(param);
		else if(type.equals("Available Peak Start"))
			setAvailablePeakStartDate(param);
		else if(type.equals("Available Peak End"))
			setAvailablePeakEndDate(param);
		else if(type.equals("Available Daily Start"))
			setAvailableDailyStartDate(param);
		else if(type.equals("Available Daily End"))
			setAvailableDailyEndDate(param);
		else if(type.equals("Available Instantaneous Start"))
			setAvailableInstStartDate(param);
		else if(type.equals("Available Instantaneous End"))
			setAvailableInstEndDate(param);
		else if(type.equals("Time Interval"))
			_timeIntervalSaveAs = param;
		else if(type.equals("Duplicate F"))
			_duplicatFpartList.add(param);		
	}

	/**
	 * Writes one "key=value" line per field. The first eight keys are always written, even when
	 * empty, while the date, interval and duplicate-F lines appear only when they have content.
	 * Most of these keys match the strings that setParameter recognizes.
	 */
	public void writeStation(BufferedWriter out) throws Exception{
		    
		out.write("Station Name=" + getStationName());
		out.newLine();
		out.write("Stream Name=" + getStreamName());		
		out.newLine();
		out.write("Station ID=" + getStationId());
		out.newLine();
		out.write("Version Name=" + getVersionName());
		out.newLine();
		out.write("Latitude=" + getLatitude());
		out.newLine();
		out.write("Longitude=" + getLongitude());
		out.newLine();
		out.write("Elevation=" + getElevation());
		out.newLine();
		out.write("Coord Datum=" + getCoordDatum());
		out.newLine();

			
		if(getAvailableIdaStartDate().length()>0){
			out.write("Available IDA Start=" + getAvailableIdaStartDate());
			out.newLine();
		}
		if(getAvailableIdaEndDate().length()>0){
			out.write("Available IDA End=" + getAvailableIdaEndDate());
			out.newLine();
		}
		if(getAvailablePeakStartDate().length()>0){
			out.write("Available Peak Start=" + getAvailablePeakStartDate());
			out.newLine();
		}
		if(getAvailableDailyStartDate().length()>0){
			out.write("Available Daily Start=" + getAvailableDailyStartDate());
			out.newLine();
		}
		if(getAvailableDailyEndDate().length()>0){
			out.write("Available Daily End=" + getAvailableDailyEndDate());
			out.newLine();
		}
		if(getAvailableInstStartDate().length()>0){
			out.write("Available Instantaneous Start=" + getAvailableInstStartDate());
			out.newLine();
		}
		if(getAvailableInstEndDate().length()>0){
			out.write("Available Instantaneous End=" + getAvailableInstEndDate());
			out.newLine();
		}
		if(_timeIntervalSaveAs.length()>0){
			out.write("Time Interval=" + _timeIntervalSaveAs);
			out.newLine();
		}
		if(_duplicatFpartList.size()>0){
			for(int i=0; i<_duplicatFpartList.size(); i++){
				out.write("Duplicate F=" + _duplicatFpartList.get(i));
				out.newLine();
			}
		}
	}
	
	
	
	/**
	 * Parse xml output and store timeseries 
	 * 
	 * @param tzOption -- timezone option: 0 = default (from web service), 1 = GMT, 2 = LST, 3 = LDT
	 * @return true if at least one time series was stored
	 */
	public boolean storeWaterMLData(DSSFile dssFile, Component app, int retrievalMode, int tzOption,
			int []stats, stringContainer errorMessage){
  		// The output count in stats[1] is not reset here, so the true/false result also reflects
  		// any count the caller left in the array. stats must have at least two slots.
  		String outputStr = null;
  		boolean debug = false;
  		// A single buffered line is used as it is. Several lines are concatenated with no
  		// separator, so the XML must not depend on the line breaks that were dropped.
  		if (!debug && _inputLines.size() == 1) {
  		 outputStr = (String)_inputLines.get(0);
  		 _inputLines.clear();
  		} else {
	  		StringBuilder output = new StringBuilder();
	  		try {
	  			BufferedWriter fw = null;
	  			if (debug)
	  				fw = new BufferedWriter(new FileWriter(new File("c:/temp/file.xml")));
	  			for (Object inputLine : _inputLines) {
	  				output.append((String)inputLine);
	  				if (debug)
	  					fw.write((String)inputLine +"\n");
	  				
	  			}
	  			if (fw != null)
	  				fw.close();
	  		} catch (Exception ex) {
	    			return false;
	    		}
	    		_inputLines.clear();
	    		outputStr = output.toString();
	    		output = null;
  		}
  		
  		// If parsing throws, or if getTimeSeries fails on a bad cast, the method returns false
  		// with no error text set. An empty result only prints a message, and the loop below then
  		// stores nothing.
  		WaterML11 wml = new WaterML11();
  		Vector<TimeSeriesContainer> containers = null;
  		TimeSeriesResponseType response;
  		try {
	  		response = (TimeSeriesResponseType) (new WaterML11()).parseString(TimeSeriesResponseType.class, outputStr);
	  		outputStr = null;
	  		containers = this.getTimeSeries(response, tzOption, errorMessage);
	  		if (containers.size() == 0){
	  			System.out.println("Error in WaterML import");
	  		}
	  		
  		} catch (Exception ex)  {
  			return false;
  		}

  		try {
  		response = null;
  		TimeSeriesContainer tsc = null;
  		// The station's own stream, station and version names take precedence over the names
  		// inside the XML. The override runs only when at least one of the three parts differs,
  		// ignoring case, and each part is replaced only when the station field is not empty.
  		for (TimeSeriesContainer tsc0 : containers) { 
  			// override the path parts with user inputs
  			DSSPathname path0 = new DSSPathname(tsc0.fullName);
  			String partA = path0.getAPart();
  			String partB = path0.getBPart();
  			String partF = path0.getFPart();
  			if (!partA.equalsIgnoreCase(this.getStreamName()) ||
  					!partB.equalsIgnoreCase(this.getStationName()) ||
  					!partF.equalsIgnoreCase(this.getVersionName())){
  				
  				if (!this.getStreamName().isEmpty()){
	  				path0.setAPart(this.getStreamName());
	  				tsc0.watershed = this.getStreamName();
  				}
  				if (!this.getStationName().isEmpty()){
	  				path0.setBPart(this.getStationName());
	  				tsc0.location = this.getStationName();
  				}
  				if (!this.getVersionName().isEmpty()){
	  				path0.setFPart(this.getVersionName());
	  				tsc0.version = this.getVersionName();
  				}
  				tsc0.fullName = path0.pathname();
  			}
  			
  			TimeSeriesMath tsMath = new TimeSeriesMath(tsc0);
	  		// A negative status from the data manager skips this series entirely. It is then not
	  		// recorded, not counted and not duplicated.
	  		if (app instanceof ListSelection)
	  		{
	  			CombinedDataManager combinedDataManager = ((ListSelection)app).getDataManager();
	  			int stat = combinedDataManager.writeData(tsc0);
	  			if (stat < 0){
	  				continue;	
	  			}
	  		}
	  		else
	  			dssFile.write(tsMath);
	  		// The series is kept for getTimeSeriesContainers together with its path. If the data
	  		// cannot be read back, the series is still counted as stored below.
	  		try {
	    			_tsContainers.add((TimeSeriesContainer)tsMath.getData());
	    			_pathnameList.add(
	    						tsMath.getPath());
	  		} catch (HecMathException ex) {
	    		}
	    		stats[1]++;
	    		// Each duplicate rewrites the F part of the container's fullName and writes that
	    		// container again. Every copy therefore carries the most recently applied F part.
	    		if (_duplicatFpartList.size()>0) {
	   			for (int i = 0; i < _duplicatFpartList.size(); i++) {
	   				tsc = tsMath.getContainer();
	   				DSSPathname path = new DSSPathname(tsc.fullName);
	   				path.setFPart(_duplicatFpartList.get(i));
	   				tsc.fullName = path.pathname();
	   				if (app instanceof ListSelection) {
	   					CombinedDataManager combinedDataManager = ((ListSelection)app).getDataManager();
	   					combinedDataManager.writeData(tsc);
	   					continue;
	   				} else {
	   					dssFile.write(tsc);
	   				}
	   			}
	   		}
  			}
  		} catch (Exception ex) {
        		// Any exception during writing ends the whole station with this message, even if
        		// some series were already written.
        		errorMessage.string = "Could not create a regular interval time series";
        		System.out.println("UsgsStation.storeData() :  Could not create a regular interval time series" );
        		System.out.println(ex.toString());
        		ex.printStackTrace();
        		return false;
  		}
  		if (stats[1] > 0)
  			return true;
  		else
  		return false;
	}
	
	

	/**
	 * Converts every values block of every series in the response into a container. Blocks for
	 * which the conversion returns null are left out. Any message the converter puts into
	 * errorMessage does not stop the loop.
	 */
	public Vector<TimeSeriesContainer> getTimeSeries(TimeSeriesResponseType tsResponse, int tzOption, stringContainer errorMessage){
		
		tsResponse.getQueryInfo();
		// for each TimeSeriesType element, create a TimeSeriesContainer
		List<TimeSeriesType> timeSeriesObjs = tsResponse.getTimeSeries();
		Vector<TimeSeriesContainer> tscVec = new Vector<TimeSeriesContainer>();
		// The zone option maps as follows: 1 to GMT, 3 to TZ_LOCAL, and 2, 0 or any other value to
		// LST.
		WmlTimeSeriesContainer.TZoneType selectedTimeZoneType = WmlTimeSeriesContainer.TZoneType.TZ_LST;
		if(tzOption == 1)
			selectedTimeZoneType = WmlTimeSeriesContainer.TZoneType.TZ_GMT;
		else if (tzOption == 2)
			selectedTimeZoneType = WmlTimeSeriesContainer.TZoneType.TZ_LST;
		else if (tzOption == 3)
			selectedTimeZoneType = WmlTimeSeriesContainer.TZoneType.TZ_LOCAL;
			
		int nTs = timeSeriesObjs.size();
		for(int its=0; its<nTs; its++){
			TimeSeriesType timeSeries = (TimeSeriesType) timeSeriesObjs.get(its);
			// Only a warning is printed for a source that is not a SiteInfoType. The cast on the
			// next line then throws ClassCastException, and that exception leaves this method.
			if(!(timeSeries.getSourceInfo() instanceof SiteInfoType)){
				System.out.println("Warning in WaterML import");
			}
			SiteInfoType stationInfo = (SiteInfoType) timeSeries.getSourceInfo();
			VariableInfoType varInfo = timeSeries.getVariable();
			List<TsValuesSingleVariableType> valuesList = timeSeries.getValues();
			int nsets = valuesList.size();
			if(nsets>1){
				System.out.println("WaterMlImport.getTimeSeries: more than one timeseries");
			}
			for(int iset=0; iset<nsets; iset++){
				TsValuesSingleVariableType tsValuesList = valuesList.get(iset);
		      	// This stats array is local to the loop and is discarded, so the converter's
		      	// counts never reach the caller's stats.
		      	int stats[] = new int[3];
		      	TimeSeriesContainer tsc = WmlTimeSeriesContainer.createTimeSeries(tsValuesList, 
		      			stationInfo, varInfo, selectedTimeZoneType , stats, errorMessage);
		      	int numberValues = stats[1];
		      	if (!errorMessage.toString().isEmpty()){
		      	}
		      	if (tsc != null)
		      		tscVec.add(tsc);
			}
		}
		return tscVec;
	}
	
	/**
	 * Convenience overload that uses time-zone option 0, which keeps the zone IDs reported with
	 * the data.
	 */
	public boolean storeData(DSSFile dssFile, Component app, int retrievalMode,
			int []stats, stringContainer errorMessage){

		int tzOption = 0; //default time zone option
		return storeData(dssFile, app, retrievalMode, tzOption, stats, errorMessage);
	}
		
	/**
	 * Parses tab-delimited response text in three stages: header comments that describe the
	 * parameters, a column-name line, and data rows. Each parameter becomes a series that is
	 * written under a pathname built from the station fields. stats[0] receives the parameter
	 * count and stats[1] the number of series stored. The method returns true only when stats[1]
	 * ends above zero.
	 */
	public boolean storeData(DSSFile dssFile, Component app, int retrievalMode, int tzOption,
			int []stats, stringContainer errorMessage)
	{
		// stats is reset before any early return, so a caller always sees fresh counts. A null DSS
		// file or fewer than three lines fails at once.
		stats[0] = 1;
		stats[1] = 0;
		if(dssFile == null)
			return false;
		if (_inputLines.size() < 3)
			return false;
		
		System.out.println("UsgsStation.storeData() : Process Station");
		System.out.println("Station ID:    " + getStationId());
		System.out.println("Stream Name:  " + getStreamName());
		System.out.println("Station Name:  " + getStationName());
		System.out.println("Version Name: " + getVersionName());
		System.out.println("Latitude:    " + getLatitude());
		System.out.println("Longitude:    " + getLongitude());
		System.out.println("Elevation:    " + getElevation());
		System.out.println("CoordData:    " + getCoordDatum());
		System.out.println("Agency:       " + getAgency());
		System.out.println("ElevationDatum:" + getElevationDatum());
		System.out.println("County:       " + getCounty());
		System.out.println("HUC:          " + getHuc());
		System.out.println("DrainageArea: "+ getDrainageArea());
		System.out.println("Time Interval to Save As: "+ _timeIntervalSaveAs);
		for(int i=0; i<_duplicatFpartList.size(); i++)
			System.out.println("Duplicate F="+ _duplicatFpartList.get(i));
			
   		
   		int dataIntervalMinutes;
   		// Modes 1 and 2 fix the interval at 1440 minutes. Every other mode starts at -1, which
   		// lets the gap analysis further down pick the interval for modes 3 and 6.
   		if(retrievalMode == 1 || retrievalMode == 2){
   			dataIntervalMinutes = 1440;
   		}
   		else if(retrievalMode == 3 || retrievalMode == 6){
   			dataIntervalMinutes = -1; // This will cause it to calculate the time interval
    	}
   		else{
   			dataIntervalMinutes = -1;
   		}
   		
   		String line = "";
        /*
        * get data
        */
        int nsize = _inputLines.size();
        int ipt = -1;
        int lastValid = -1;
        int numberErrors =0;
        int numberParameters = 0;
        List<String> parameters = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        List<String> sensor = new ArrayList<String>();
        // Mode 4 skips header discovery and uses five fixed columns, which are filled in once the
        // header scan ends.
        if(retrievalMode == 4){
        	numberParameters = 5;
        }
        
        String initType;
        // Modes 1 and 2 store period averages. All other modes store instantaneous values, except
        // that precipitation later switches to PER-CUM.
        if(retrievalMode == 1 || retrievalMode == 2)
        	initType = "PER-AVER";
        else
        	initType = "INST-VAL";
        String type = initType;
        
        int lineNumber=0;
        // Scans until the first line that is neither blank nor starts with "#". That line is taken
        // as the column-name line and stays in line for the next stage.
        while(lineNumber < nsize)
        {
            line = (String)_inputLines.get(lineNumber++);
            if(line.trim().length()>0 && !line.startsWith("#")){
            	break;
            }
            else if(retrievalMode != 4 && line.length() > 20 
        		&& line.contains("Data provided"))
            {
                // The line right after the "Data provided" comment is skipped. The lines after it
                // are then read as parameter descriptions until a trimmed line of ten characters
                // or fewer ends the block.
                lineNumber++;
                while(true){
                	line = (String)_inputLines.get(lineNumber++);
                	if(line.trim().length() <=10)
                		break;
                    // Every description line is counted, including lines with too few tokens to
                    // add a sensor. The parameter count can therefore exceed the number of entries
                    // in parameters, sensor and names.
                    numberParameters++;
                    StringTokenizer tk = new StringTokenizer(line);
                    tk.nextToken();
                    if(tk.hasMoreTokens()){
                    	String dd = tk.nextToken();
                    	if(tk.hasMoreTokens()){
                    		String param = tk.nextToken();
                    		String sensName, name, dp;
                    		if(tk.hasMoreTokens()){
                    			// The sensor key joins the second and third tokens, and modes
                    			// other than 3 and 6 also add the fourth token unless it is "-".
                    			// For example, tokens "# 01 P S D Name text" give the key
                    			// "01_P_S". The token D is skipped, and the name runs from "Name"
                    			// to the end of the line. When a stat is present but nothing
                    			// follows it, the line adds no sensor.
                    			if(retrievalMode == 3 ||
                        				retrievalMode == 6 ){
                    				sensName = dd + "_" + param;
                    			}
                    			else{
		                    		String stat = tk.nextToken();
		                    		if(stat.equals("-"))
		                    			sensName = dd + "_" + param;
		                    		else{
		                    			sensName = dd + "_" + param + "_"+ stat;
			                    		if(tk.hasMoreTokens()){
			                    			dp = tk.nextToken();
			                    		}
		                    			else
		                    				continue;
		                    		}
                    			}
		                    	// The name starts where the next token first occurs in the whole
		                    	// line, so it includes the rest of the line with its original
		                    	// spacing.
		                    	int ipos = line.indexOf(tk.nextToken());
		                    	name = line.substring(ipos);
		                    	parameters.add(param);
		                    	sensor.add(sensName);
		                    	names.add(name);
                    		}
                    	}
                    }
                }
            }
            else
            	continue;
        }
        // stats[0] reports how many parameter columns will be read. This value also sizes the
        // value arrays below.
        stats[0] = numberParameters;
        int [] paramOrder = new int[numberParameters];
        int dateTimeOrder=0;
        int tz_cd_order = -1;
        // For mode 4, the line after the column-name line is skipped. Values come from columns 4
        // to 8 and the date from column 2, and the five names and codes are added in the same
        // order as the column positions.
        if(retrievalMode == 4){
            lineNumber++;
            paramOrder[0] = 4;
            paramOrder[1] = 5;
            paramOrder[2] = 6;
            paramOrder[3] = 7;
            paramOrder[4] = 8;
            names.add("FLOW-ANNUAL PEAK");
            names.add("CODE-PEAK FLOW");
            names.add("STAGE-ANNUAL PEAK");
            names.add("CODE-PEAK STAGE");
            names.add("YEAR LAST PEAK");

            parameters.add("peak_va");
            parameters.add("peak_cd");
            parameters.add("gage_ht");
            parameters.add("gage_ht_cd");
            parameters.add("year_last_pk");
            dateTimeOrder = 2;

        }
        else{
        	// The column-name line is split on any whitespace. A column whose name equals a sensor
        	// key sets that sensor's position. A sensor that matches no column keeps position 0.
        	StringTokenizer tk = new StringTokenizer(line);
        	int tkcount = tk.countTokens();
        	for(int j=0; j< tkcount; j++){
        		String s = tk.nextToken();
        		if(s.equalsIgnoreCase("datetime"))
        			dateTimeOrder = j;
        		else if(s.equalsIgnoreCase("tz_cd")){
        			tz_cd_order = j;
        		}
        		else{
	        		for(int i=0; i<numberParameters; i++){
	        			if(s.equals( sensor.get(i).toString()))
	        				paramOrder[i] = j;
	        		}
        		}
        	}
            // The line after the column names is consumed without being parsed, so data rows begin
            // one line later.
            line = (String)_inputLines.get(lineNumber++);
        }
        String dateStr = "";
	  	HecTime hecStartTime = null;
	  	HecTime hecEndTime = null;
	  	// This one HecTime object is reused for every row, and hecEndTime points at it. The end
	  	// time is therefore the time of the last row parsed, not necessarily the latest time.
	  	HecTime hecTime = new HecTime(1);
	  	int npts = nsize;
	  	int times[] = new int[npts];
	  	double values[][] = new double[numberParameters][npts];
	  	String valStr[] = new String[numberParameters];
	  	// Missing values are marked with -Float.MAX_VALUE throughout. The arrays are sized to the
	  	// total line count, so every row fits without resizing.
	  	double undef = -Float.MAX_VALUE;
	  	int totalValid=0;
	  	for(int i=0; i<numberParameters; i++)
	  		Arrays.fill(values[i], undef);
	  	String parsed[] = null;
	  	String tzone = "";
        for(int i=lineNumber; i<nsize; i++)
        {
            line = (String)_inputLines.get(i);
        	if(line.trim().length() < 1 ){
                continue;
            }
        	try{
        		// Data rows are split on tabs, unlike the header line. If the date column is past
        		// the end of a row, dateStr keeps the previous row's value.
        		parsed = line.split("\\t");
        		if (dateTimeOrder < parsed.length) {
        			dateStr = parsed[dateTimeOrder];
        		}
        		// In mode 4, a non-empty column right after the date is appended as the time of
        		// day. The zone column is read only when it sits after column 0.
        		if(retrievalMode == 4){
        			if (dateTimeOrder + 1 < parsed.length &&
        					parsed[dateTimeOrder+1].length() > 0)
        				dateStr +=  " " + parsed[dateTimeOrder+1];
        			tzone = "";
        		}
        		else if(tz_cd_order > 0 && tz_cd_order < parsed.length)
        			tzone = parsed[tz_cd_order];
        		else
        			tzone = "";
	        		for(int k=0; k<numberParameters; k++){
	        			if (paramOrder[k] < parsed.length) {
	        				valStr[k] = parsed[paramOrder[k]];
	        			} else {
	        				valStr[k] = "";
	        			}
	        		}
        	}
        	catch(NoSuchElementException et){
        		System.out.println("Failed to parse data line, line = " + line);
        		System.out.println("");
        		numberErrors++;
        		// After 100 failed rows, the whole station is abandoned and the failing line goes
        		// into errorMessage.
        		if(numberErrors>=100)
        		{
        			errorMessage.string = "Failed to parse data, line = " + line;
        			System.out.println("Error limit of 100 reached" );
        			return false;
        		}
        		continue;
         	}
            //get DateTime
            if(hecStartTime == null)
            	hecStartTime = getHecTime(dateStr.trim(), null, tzone);
            hecTime = getHecTime(dateStr.trim(), hecTime, tzone);
 			if(hecTime == null){
        		errorMessage.string = "Failed to recognize date, line = " + line;
       		 }
			ipt++;
			times[ipt] = hecTime.value();
            for(int j=0; j<numberParameters; j++){
    			double val = undef;
				// Anything that does not parse as a number becomes undef, and so do readings
				// within 0.0001 of 99999 or -99999.
				val = RMAIO.parseDouble(valStr[j], undef);
    			if((val!= undef) && Math.abs(val-(-99999.0)) < .0001)
    				val = undef;
				if((val!= undef) && Math.abs(val-99999.0) < .0001)
    				val = undef;
				// A non-numeric code of one to four characters made only of the letters A through
				// J is turned into a number, with two digits per letter. For example, "AB" gives
				// (0*100+11)*100+12 = 1112. Any other character makes the whole value undef.
				if(val == undef && valStr[j].length()>0 && valStr[j].length()<5)
				{
					val=0.0;
					boolean found = true;
					for(int k=0; k< valStr[j].length(); k++){
						char c = valStr[j].charAt(k);
						val = val * 100;
						if(c =='A')
							val = val + 11;
						else if(c =='B')
							val = val + 12;
						else if(c =='C')
							val = val + 13;
						else if(c =='D')
							val = val + 14;
						else if(c =='E')
							val = val + 15;
						else if(c =='F')
							val = val + 16;
						else if(c =='G')
							val = val + 17;
						else if(c =='H')
							val = val + 18;
						else if(c =='I')
							val = val + 19;
						else if(c =='J')
							val = val + 20;
						else
							found =false;
					}
					if(!found){
						val = undef;
					}
				}						
				// lastValid advances for every parsed row, whether or not its values are valid.
				// nvalid below therefore counts rows, and totalValid tracks whether any real value
				// was seen.
				lastValid = ipt;
				hecEndTime = hecTime;
    			values[j][ipt] = val;
    			if(val!=undef)
    				totalValid++;
            } // for (int j = 0;
        } // for(int i=lineNumber; i<nsize; i++)
        // The station fails when no row was parsed or when every value was undef.
        int nvalid = lastValid+1;
        if(nvalid<1 || totalValid==0){
        	errorMessage.string = "No data found for " + getStationName();
        	System.out.println("UsgsStation.storeData() :  No valid data read" );
	        return false;
        }
        // A station with no name takes column 1 of the last row parsed.
        if(getStationName().length()==0){
        	if(parsed.length > 1)
        		setStationName(parsed[1]);
        }
        if(hecStartTime ==  null){
        	errorMessage.string = "Could not determine start time for " + getStationName();
        	System.out.println("UsgsStation.storeData() :  Could not determine start time" );
	        return false;
        }
        if(hecEndTime ==  null){
        	errorMessage.string = "Could not determine end time for " + getStationName();
        	System.out.println("UsgsStation.storeData() :  Could not determine end time" );
	        return false;
        }
        System.out.println( nvalid + " lines parsed for station " + getStationName());
        // The arrays are trimmed to the rows actually parsed, so the sort and the gap analysis do
        // not see the unused zero-filled slots.
        if(nvalid < times.length){
        	int ntimes[] = new int[nvalid];
        	double nvalues[][] = new double[numberParameters][nvalid];
        	for(int i=0; i<nvalid; i++){
        		ntimes[i] = times[i];
        		for(int j=0; j<numberParameters; j++){
        			nvalues[j][i] = values[j][i];
        		}
        	}
        	times = ntimes;
        	values = nvalues;
        }
        // Times and values are reordered together in place so that they ascend. The start and end
        // strings still come from the first and last rows read.
        sortTimes(times, values);
        String startTimeStr = hecStartTime.dateAndTime();
        String endTimeStr = hecEndTime.dateAndTime();
        TimeSeriesMath tsMath = null;
        TimeSeriesContainer tsc = null;
        boolean regular = true;
        String timeIntervalStr = null;
		// Modes 3 and 6 count the gaps between consecutive times in minutes for 5, 10, 15, 30, 60,
		// 720 and 1440. Any other gap goes to the last bucket, and any other gap under 1440 also
		// marks the series irregular.
		if(retrievalMode == 3 || retrievalMode == 6){
			int [] intls = new int [] { 5, 10, 15,30,60,720,1440,-1};
			int [] numbers = new int [] { 0, 0,0,0,0,0,0,0};
			for(int i=1; i<times.length; i++){
				if(times[i] != 0){
					boolean found = false;
					int diff = times[i] - times[i-1];
					for(int j=0; j < intls.length; j++)
					{
						if( diff == intls[j]){
							numbers[j]++;
							found = true;
							break;
						}
					}
					if(!found){
						numbers[numbers.length-1]++;
						if(diff < 1440)
							regular = false;
					}
				}
			}
			// The bucket with the highest count sets the interval. Because the comparison is
			// strict, a tie goes to the shorter listed interval.
			int max = 0;
			for(int i=0; i < numbers.length; i++){
				if(numbers[i] > max){
					dataIntervalMinutes = intls[i];
					max = numbers[i];
				}
			}
			// An irregular series is tested against its shortest observed interval. For example,
			// times 0, 15, 30 and 75 give gaps of 15, 15 and 45. All three are multiples of 15, so
			// the series becomes regular at 15 minutes.
			if(!regular && times.length >2 && dataIntervalMinutes <= 1440){
				int intl = -1;
				for(int i=0; i < numbers.length; i++){
					if(numbers[i] > 0){
						intl = intls[i];
						break;
					}
				}
				regular = true;
	 			for(int i=1; i<times.length; i++){
	  				int diff = times[i] - times[i-1];
	  				int k = diff/intl;
	  				int j = k*intl;
					if( j != diff){
						regular = false;
						break;
					}
				}
				if(regular){
					dataIntervalMinutes = intl;
					// Builds a complete grid from the first time to the last. In the example
					// above, (75-0)/15+1 = 6 slots are created at 0, 15, 30, 45, 60 and 75, and
					// slots 45 and 60 are filled with undef.
					int number = (times[times.length-1] - times[0]) / intl + 1;
					int ntimes[] = new int[number];
					double nvalues[][] = new double[numberParameters][number];
					int count = 0;
					int time = times[0];
					for(int i=0; i < number; i++){
						if(time == times[count]){
							for(int j=0; j< numberParameters; j++)
				        			nvalues[j][i] = values[j][count];
							count++;
						}
						else{
							for(int j=0; j< numberParameters; j++){
				        			nvalues[j][i] = undef;
							}
						}
						ntimes[i] = time;
						time += intl;
					}
		        	times = ntimes;
		        	values = nvalues;
				}
			}
		}
        String units="";
        System.out.println("storeData:startTime=" + startTimeStr + " endTime=" + endTimeStr);
        try{
        	for(int parameterIndex = 0; parameterIndex < numberParameters; parameterIndex++){
        		// Mode 4 uses a regular grid of 525600 minutes, which is 365 days of 1440 minutes,
        		// only to obtain a container. The container is then marked irregular and given the
        		// IR-CENTURY E part.
        		if(retrievalMode == 4){
        			tsMath = (TimeSeriesMath)TimeSeriesMath.generateRegularIntervalTimeSeries
        				(startTimeStr, endTimeStr, 
    					525600, 0, undef );
            		tsMath.setType(type);
            		units = "CFS";
            		tsc = (TimeSeriesContainer)tsMath.getData();
            		tsc.interval = -1; // initialize to irregular time series
            		timeIntervalStr = "IR-CENTURY";
            		regular = false;
        		}
        		else if(dataIntervalMinutes > 0 && regular){
                    int [] status = new int[1];
                    HecTime t = new HecTime();
                    t.set(times[0]);
                    startTimeStr = t.dateAndTime(104);
                    t.set(times[times.length-1]);
                    endTimeStr = t.dateAndTime(104);
                    timeIntervalStr = Heclib.getEPartFromInterval(dataIntervalMinutes, status);
       			 tsMath = (TimeSeriesMath)TimeSeriesMath.generateRegularIntervalTimeSeries
        			(startTimeStr, endTimeStr, 
        			dataIntervalMinutes, 0, undef );
            		tsMath.setType(type);
            		tsc = (TimeSeriesContainer)tsMath.getData();
            		// Any time that is not a whole number of intervals after the first one
            		// switches the series to the irregular handling below.
            		for(int i=0; i < times.length; i++){
            			if(times[i] != 0){
            				int diff = times[i] - times[0];
            				int mul = diff / dataIntervalMinutes;
            				if(mul*dataIntervalMinutes != diff){
            					regular = false;
            				}
            			}
            		}
        		}
        		else{
        		    // The fallback grid uses 60 minutes when no interval was found. Only its
        		    // container shape is used, because the irregular branch below replaces its
        		    // times and values.
        		    int intl = dataIntervalMinutes;
        			if(intl <= 0){
        				intl=60;
        			}
        			tsMath = (TimeSeriesMath)TimeSeriesMath.generateRegularIntervalTimeSeries
            			(startTimeStr, endTimeStr, 
            			intl, 0, undef ); 
                		tsMath.setType(type);
                		tsc = (TimeSeriesContainer)tsMath.getData();
                		tsc.interval = -1; // initialize to irregular time series
                		regular = false;
        		}
            int idxUsgsData=0;
        		// Walks the grid and the sorted readings together. A reading is copied only where
        		// its time equals a grid time, and readings between grid points are dropped.
        		if(regular){
        			for(int i=0; i<tsc.numberValues; i++){
            			while(times[idxUsgsData] < tsc.times[i]){
            				idxUsgsData++;
            				if(idxUsgsData >= times.length)
            					break;
            			}
            			if(idxUsgsData >= times.length)
            				break;
            			if(times[idxUsgsData] == tsc.times[i])
            				tsc.values[i] = values[parameterIndex][idxUsgsData];
        			}
        		}
        		else{
        			// The irregular container takes the arrays directly, so every parameter shares
        			// one times array. The integer mean spacing then picks the E part: under 20
        			// gives IR-DAY, under 360 gives IR-MONTH, and anything larger gives IR-CENTURY
        			// in mode 4 or IR-YEAR otherwise.
        			tsc.times = times;
        			tsc.values = values[parameterIndex];
        			tsc.numberValues = nvalid;
        			// compute mean interval of difference of startTime and endTime
        			// and add the interval to timeIntervalStr
        			int meanInterval = (tsc.endTime - tsc.startTime)/tsc.times.length;
        			if(meanInterval < 20)
        				timeIntervalStr = "IR-DAY";
        			else if (meanInterval < 360)
        				timeIntervalStr = "IR-MONTH";
        			else
        				if (retrievalMode == 4)
        				timeIntervalStr = "IR-CENTURY";
        			else
        				timeIntervalStr = "IR-YEAR";

        		}
        		// A parameter with no valid value is reported and skipped without being counted.
        		boolean foundOne = false;
        		for(int i=0; i < nvalid; i++){
        			if(tsc.values[i] != undef){
        				foundOne = true;
        				break;
        			}
        		}
        		if(!foundOne){
                 System.out.println("UsgsStation.storeData() :  No valid values for " + names.get(parameterIndex));
        		}
        		else{

	         		// Latitude and longitude are stored only when both are present. A positive
	         		// longitude is negated, so a value of 95.1 is stored as -95.1.
	         		if(getLatitude().length()>0 &&  getLongitude().length()>0){
	         			tsc.yOrdinate = Double.parseDouble(getLatitude());
	         			tsc.xOrdinate = Double.parseDouble(getLongitude());
	         			if(tsc.xOrdinate > 0)
	         				tsc.xOrdinate =  tsc.xOrdinate*-1; // store longitude as negative (west)
	         			tsc.coordinateSystem = 1;
	         			if(retrievalMode == 6)
	         				tsc.horizontalUnits = 3;
	         			else
	         				tsc.horizontalUnits = 4;
	     			}
	        			if(getCoordDatum().length()>0){
	         			tsc.setHorizontalDatum(getCoordDatum());
	        			}
	         		if(getElevation().length()>0){
	         			tsc.zOrdinate = Double.parseDouble(getElevation());
	         			tsc.verticalUnits = 1;
	         		}
	         		/*
	         		*  Adjust the CParts
	         		*/
	         		String paramName = null;
	         		// A trailing "(...)" in the description becomes the qualifier. For example,
	         		// "Discharge, cfs (Mean)" gives the qualifier "Mean" and the name "Discharge,
	         		// cfs", because the character before "(" is also dropped.
	         		String parameter =  (String)parameters.get(parameterIndex);
	         		String name ="";
	         		if(parameterIndex < names.size())
	         			name = ((String)names.get(parameterIndex)).trim();
	         		String qualifier = null;
	         		if(name.endsWith(")")){
	         			int iq = name.lastIndexOf("(");
	         			qualifier = name.substring(iq+1, name.length()-1);
	         			name = name.substring(0, iq-1).trim();
	         		}
	         		// Five parameter codes get fixed names and units. For flow and stage, a
	         		// qualifier of "Mean" is left off, so "00060" with "Maximum" becomes "FLOW -
	         		// Maximum". For the other three codes, any qualifier is appended.
	         		if(parameter.equals("00060")){ // Discharge
	         			units = "CFS";
		        		paramName = "FLOW";
		        		type = initType;
		        		if(qualifier != null)
	         				if(!qualifier.equalsIgnoreCase("Mean"))
	         					paramName += " - " + qualifier;
	         		}
	         		else if(parameter.equals("00065")){ // gage height
	         			units = "FEET";
		        		paramName = "STAGE";
		        		type = initType;
	         			if(qualifier != null)
	         				if(!qualifier.equalsIgnoreCase("Mean"))
	         					paramName += " - " + qualifier;
	         		}
	         		else if(parameter.equals("00095")){ // specific conductance
	         			units = "uS/cm";
	         			paramName = "Specific conductance";
	         			type = initType;
	         			if(qualifier != null)
	         				paramName += " - " + qualifier;
	         		}
	         		else if(parameter.equals("00010")){ // water temperature
	         			units = "Celsius";
	         			paramName = "Water Temperature";
	         			type = initType;
	         			if(qualifier != null)
	         				paramName += " - " + qualifier;
	         		}
	         		else if(parameter.equals("00045")){ // precipitation
	         			units = "INCHES";
	         			paramName = "PRECIP-INC";
	         			type ="PER-CUM";
	         			if(qualifier != null)
	         				paramName += " - " + qualifier;
	         		}
	         		else{
	         			type = initType;
	            		units = "";	
	         		}
	            	// For other codes, the units are guessed from the end of the description, and
	            	// that unit text is cut from the name. For example, "Gage height, meters"
	            	// gives the units Meters and, once the trailing comma is stripped, the name
	            	// "Gage height".
	            	if(paramName==null){
		         		String nameLC = name.toLowerCase();
		         		boolean metric = false;
		         		if(nameLC.indexOf("meters")>-1)
		         			metric = true;
		         		if(nameLC.endsWith("meters")){
		         			units = "Meters";
		         			name = name.substring(0,name.length()-6).trim();
		         		}
		         		else if(nameLC.endsWith("volts")){
		         			units = "Volts";
		         			name = name.substring(0,name.length()-5).trim();
		         		}
		         		else if(nameLC.endsWith("feet per second")){
		         			units = "FT/SEC";
		         			name = name.substring(0,name.length()-15).trim();
		         		}
		         		else if(nameLC.indexOf("flow") > -1){
		         			if(metric)
		         				units = "CMS";
		         			else
		         				units = "CFS";
		         		}
		         		else if(nameLC.indexOf("stage")>-1){
		         			if(metric)
		         				units = "Meters";
		         			else
		         				units = "FEET";
		         		}
		         		if(name.endsWith(",")){
		         			name = name.substring(0, name.length()-1).trim();
		         		}
	         			if(qualifier != null)
	         				paramName = qualifier+" " + name;
	         			else
	         				paramName = name;
	            	}
	            	// Names over 64 characters get the parameter index prefixed. This keeps long
	            	// names from different columns distinct, though it does not shorten them.
	            	if(paramName.length()>64)
	            		paramName = parameterIndex + paramName;
	            		String dsspath =
	     				getDssPathname(timeIntervalStr, paramName);

	            		// A series that the subclass does not want stored still increments
	            		// stats[1], so it counts toward a true result. Note that the check looks
	            		// at the description name, not paramName.
	            		if(!shouldStoreFlow() && name.contains("FLOW")){
		      				stats[1]++;
		      				continue;
		      			}
		      			if(!shouldStoreStage() && name.contains("STAGE")){
		      				stats[1]++;
		      				continue;
		      			}
	            		tsc.fullName = dsspath;
		     			tsc.parameter = paramName;
		     			tsc.units = units.toLowerCase();
		     			tsc.type = type;
		     			if(tsc.values == null || tsc.values.length == 0 || tsc.numberValues == 0)
		     				continue;
		     			tsMath.setData(tsc);
		     			tsMath.setPathname(dsspath);
						tsMath.setUnits(units);
		     			// Irregular data is snapped onto a regular interval except in modes 3 and
		     			// 4. Mode 6 snaps only at 15 or 60 minutes, and every other mode snaps to
		     			// one day.
		     			if(!regular && 
		     					!(retrievalMode == 3) && 
		     					!(retrievalMode == 4)){
		    				if(retrievalMode == 6){
		    					if(dataIntervalMinutes==15)
		    						tsMath = (TimeSeriesMath)tsMath.snapToRegularInterval("15MIN", "", "5MIN", "5MIN");
		    					else if(dataIntervalMinutes==60)
		    						tsMath = (TimeSeriesMath)tsMath.snapToRegularInterval("1HOUR", "", "15MIN", "15MIN");
		    				}
		    				else
		    					tsMath = (TimeSeriesMath)tsMath.snapToRegularInterval("1DAY", "", "60MIN", "60MIN");
		      			}
		     			if(_timeIntervalSaveAs.length()>0){
		     				tsc = tsMath.getContainer();
		     				DSSPathname path = new DSSPathname(tsc.fullName);
		     				String e = path.ePart();
		     				int intl = HecTimeSeries.getIntervalFromEPart(_timeIntervalSaveAs);
		     				int intle = HecTimeSeries.getIntervalFromEPart(e);
		     				// The series is converted when the save-as interval differs from the
		     				// current E part or when it yields -1. A positive save-as interval is
		     				// interpolated; otherwise only the E part label is replaced.
		     				if(intl != intle || intl == -1){
			     				if(intl > 0){
			     					tsMath = (TimeSeriesMath)tsMath.interpolateDataAtRegularInterval(_timeIntervalSaveAs,"");
			     					}
			     				else{
			     					path.setEPart(_timeIntervalSaveAs);
			     					tsc.fullName = path.pathname();
			     					tsMath.setData(tsc);
			     				}
		     				}
		     			}
		        			// convertData is a subclass hook applied after all interval changes.
		        			// The container it returns is used for everything below.
		        			tsMath = convertData(tsMath);
		     			tsc = tsMath.getContainer();
		    			// The start and end are widened to cover the first and last stored times,
		    			// which can fall outside the generated grid.
		    			if(tsc.numberValues>0){
		    				if(tsc.startTime > tsc.times[0])
		    					tsc.startTime = tsc.times[0];
		    				if(tsc.endTime < tsc.times[tsc.numberValues-1])
		    					tsc.endTime = tsc.times[tsc.numberValues-1];
		    				
		    			}
		     			// A daylight zone code is rewritten as standard time. For example, "CDT"
		     			// becomes "CST" before the Java raw offset is looked up. The code comes
		     			// from the last row parsed, and once rewritten it stays in that form for
		     			// later parameters.
		     			if( tzone != null && 
		     					tzone.length() > 2){
		     				if( tzone.length() == 3 && 
		     						tzone.substring(1).equals("DT")){
		     					tzone = tzone.substring(0, 1) + "ST";
		     				}
		     				tsc.timeZoneID = tzone;
		     				TimeZone tz = TimeZone.getTimeZone(tzone);
		     				tsc.timeZoneRawOffset = tz.getRawOffset();
		     			}
		     			// Option 1 converts the times to GMT and option 3 converts them to
		     			// daylight time. Options 2 and 0 keep the times and only replace the zone
		     			// ID with a GMT-offset ID when the lookup returns one starting with "GMT".
		     			if(tzone != null && tzone.length() > 2){
							if(tzOption == 1){ // TIMEZONE = GMT
								TimeSeriesContainer tscNew = SetDataTimeZoneUsgs.changeLstToGMT(tsc); 
								if(tscNew != null){
									tsc = tscNew;
									tsMath.setData(tscNew);
								}
							} else if(tzOption == 3){ // TIMEZONE = LDT
								TimeSeriesContainer tscNew = SetDataTimeZoneUsgs.changeLstToDST(tsc); 
								if(tscNew != null){
									tsc = tscNew;
									tsMath.setData(tscNew);
								}
							} else if(tzOption == 2){//LST* 
								String gmtOffsetTz = SetDataTimeZoneUsgs.getGmtTimeZoneID(tzone);
	    		    			if(gmtOffsetTz != null && !gmtOffsetTz.isEmpty() && gmtOffsetTz.startsWith("GMT")){
	    		    				tsc.timeZoneID = gmtOffsetTz;
	    		    			}
	    		    		} else if (tzOption == 0){// default
	    		    			String gmtOffsetTz = SetDataTimeZoneUsgs.getGmtTimeZoneID(tzone);
	    		    			if(gmtOffsetTz != null && !gmtOffsetTz.isEmpty() && gmtOffsetTz.startsWith("GMT")){
	    		    				tsc.timeZoneID = gmtOffsetTz;
	    		    			}
	    		    		}
		     			}
					// A negative status from the data manager skips this series. It is then not
					// recorded, not counted and not duplicated.
					if (app instanceof ListSelection) {
						CombinedDataManager combinedDataManager = ((ListSelection)app).getDataManager();
						int stat = combinedDataManager.writeData(tsc);
						if (stat < 0){
							continue;	
						}
					}
					else
						dssFile.write(tsMath);
					// The container and its path are recorded together, so the two lists stay
					// index-aligned for every series that is written.
					try {
   					_tsContainers.add((TimeSeriesContainer)tsMath.getData());
					_pathnameList.add(tsMath.getPath());
   				} catch (HecMathException ex) {
					}

                         
                             stats[1]++;

                             // Each duplicate rewrites the F part of the current container and
                             // writes it again, so each later copy starts from the F part set by
                             // the previous one.
                             if (_duplicatFpartList.size() > 0) {

                                  for (int i = 0; i < _duplicatFpartList.size(); i++) {
                                       tsc = tsMath.getContainer();
                                       DSSPathname path = new DSSPathname(tsc.fullName);
                                       path.setFPart(_duplicatFpartList.get(i));
                                       tsc.fullName = path.pathname();
                                       if (app instanceof ListSelection) {
                                            CombinedDataManager combinedDataManager = ((ListSelection)app).getDataManager();
                                            combinedDataManager.writeData(tsc);
                                       }
                                       else
                                            dssFile.write(tsc);
                                  }
                             }
                        }

                   }

             } catch (Exception ex) {
                  // Any exception here ends the station with this message, even if some parameters
                  // were already written.
                  errorMessage.string = "Could not create a regular interval time series";
                  System.out.println("UsgsStation.storeData() :  Could not create a regular interval time series");
                  System.out.println(ex.toString());
                  ex.printStackTrace();
                  return false;
             }
            
		// Success requires at least one series counted, and that includes series skipped by
		// shouldStoreFlow or shouldStoreStage.
		if(stats[1]>0)
			return true;
        return false;
    }

    /**
     * Reorders times and values together into ascending time order, in place, by working from
     * copies. It returns whether any adjacent pair was out of order, although the reordering runs
     * either way.
     */
    private boolean sortTimes(int[] times, double[][] values) {
        if (times == null || times.length < 1) {
            return false;
        }
        boolean needToSort = false;
        for (int i = 0; i < times.length - 1; i++) {
            if (times[i + 1] < times[i]) {
                needToSort = true;
            }
        }

        // copy the arrays, then rebuild them ordered by time
        int ntimes = times.length;
        int[] tmpTimes = new int[times.length];
        int nparams = values.length;
        double[][] tmpValues = new double[nparams][ntimes];

        for (int i = 0; i < ntimes; i++) {
            tmpTimes[i] = times[i];
        }
        for (int j = 0; j < nparams; j++) {
            for (int i = 0; i < ntimes; i++) {
                tmpValues[j][i] = values[j][i];
            }
        }

        // The TreeMap keyed by time keeps one index per distinct time, and for a repeated time it
        // keeps the last one put. Only the first ntimes slots of each array are then rewritten.
        NavigableMap timeMap = new TreeMap();
        int[] indx = new int[times.length];
        for (int i = 0; i < times.length; i++) {
            indx[i] = i;
        }
        for (int i = 0; i < times.length; i++) {
            timeMap.put(tmpTimes[i], indx[i]);
        }

        ntimes = timeMap.entrySet().size();
        Integer[] idxArray = (Integer[]) timeMap.values().toArray(new Integer[0]);

        for (int i = 0; i < ntimes; i++) {
            int idx = idxArray[i];            
            times[i] = tmpTimes[idx];
        }

        for (int j = 0; j < nparams; j++) {
            for (int i = 0; i < ntimes; i++) {
                int idx = idxArray[i];            
                values[j][i] = tmpValues[j][idx];
            }
        }
        return needToSort;
    }    
/**
 * 
 * 
 * override this to determine whether stage or flow should be stored
 */
	protected boolean shouldStoreStage(){
		// Subclass hook. When it returns false, storeData skips series whose description contains
		// "STAGE".
		return true;
	}
	/**
	 * Subclass hook. When it returns false, storeData skips series whose description contains
	 * "FLOW".
	 */
	protected boolean shouldStoreFlow(){
		return true;
	}
	
	/**
	 * Subclass hook that can transform each series just before it is written. The default returns
	 * its input unchanged.
	 */
	protected TimeSeriesMath convertData( TimeSeriesMath tsMath){
		return tsMath;
		}
		
    /**
	 * 
	 * @param origDateStr
	 * @param hecTime
	 * @param tzone
	 * @return
	 */
	public HecTime getHecTime(String origDateStr, HecTime hecTime, String tzone){
		// Converts a date or date-time string into a HecTime, reusing hecTime when it is given.
		// tzone must not be null. A three-letter code with "DT" in positions 1 and 2 moves the
		// result back 60 minutes.
		String timeStr = "";
		String usgsDateStr = origDateStr;

    	// A string shorter than 11 characters is treated as a date only and is given the time
    	// 2400, which marks the end of that day.
    	if(usgsDateStr.length() < 11){
       		timeStr = "2400";
		}
		else
		{
			// A date and time separated by whitespace are split into two parts. A single compact
			// token longer than 11 characters is read as year, month, day, hours and minutes, so
			// "201403151230" gives "03-15-2014" and "1230". Three or more parts return null.
			String[] s = usgsDateStr.split("\\s");
			if (s.length == 2) {
				usgsDateStr = s[0];
				timeStr = s[1];
			} else if (s.length == 1){
	    		if(usgsDateStr.length() > 11){
	    			String dateString = usgsDateStr.substring(4, 6)+ "-" + 
	    			usgsDateStr.substring(6, 8) +"-"+
	    			usgsDateStr.substring(0,4);
	    			timeStr = usgsDateStr.substring(8, 12);
	    			usgsDateStr = dateString;
	    		}
			} else {
				return null;
			}
		}

		// An ISO-style date is reordered to month-day-year, so "2014-03-15" becomes "03-15-2014".
		if(usgsDateStr.indexOf("-") == 4){
			String dateString = usgsDateStr.substring(5)+ "-" + 
			usgsDateStr.substring(0, 4);
			usgsDateStr = dateString;
		}
		
		if (hecTime == null)
			hecTime = new HecTime(usgsDateStr, timeStr, 1);
		else
			hecTime.set(usgsDateStr,timeStr);
		
		// When the string is not understood, year, month and day are read from the dash-separated
		// fields, defaulting to 1900, 1 and 1. The time is set to 1440 minutes, so "2014-03" gives
		// the end of 1 March 2014.
		if(!hecTime.isDefined()){
			String []fields = origDateStr.split("-");
			int year = 1900;
			int mon = 1;
			int day = 1;
			try {
				if (fields.length > 0)
					year = Integer.parseInt(fields[0]);
				if (fields.length > 1)
					mon = Integer.parseInt(fields[1]);
				if (fields.length > 2)
					day = Integer.parseInt(fields[2]);
			} catch (Exception ex) {}
			if(mon < 0)
				mon = 1;
			if(day < 0)
				day = 1;
			hecTime.setYearMonthDay(year, mon, day, 1440);
		}
		// if Timezone for this record is Daylight time
		// then remove an 1 hour from the date time.
		if (tzone.length() == 3 && tzone.indexOf("DT")== 1){
			hecTime.subtractMinutes(60);
		}
	return hecTime;
	}

    
    /**
     * Builds a pathname from the stream, station and version fields plus the given C and E parts,
     * and leaves the D part unset. Each call also overwrites the cached pathname and part fields.
     */
    public String getDssPathname(String timeIntervalStr, String parameter) {

		
		DSSPathname dssPath = new DSSPathname();
		if (getStreamName() != null) {
			dssPath.setAPart(getStreamName());
		}
		if (getStationName() != null) {
			dssPath.setBPart(getStationName());
		}
		if (parameter != null) {
			dssPath.setCPart(parameter);
		}
		if (getVersionName() != null) {
			dssPath.setFPart(getVersionName());

		}
		if (timeIntervalStr != null) {
			dssPath.setEPart(timeIntervalStr);
		}

		_dssPathname = dssPath.toString();
		_partA = dssPath.aPart();
		_partB = dssPath.bPart();
		_partC = dssPath.cPart();
		_partD = dssPath.dPart();
		_partE = dssPath.ePart();
		_partF = dssPath.fPart();

		return dssPath.toString();
	}

	/**
	 * Returns the pathname cached by the last two-argument call, or null if that call has never
	 * been made.
	 */
	public String getDssPathname() {
		return _dssPathname;
	}

	/**
	 * return a list of all the timeseries that were retrieved at this station.
	 * 
	 * @return
	 */
	public List<TimeSeriesContainer> getTimeSeriesContainers() {
		// Returns a new list of the retrieved containers with null entries removed, so changing
		// the list does not affect this station.
		List<TimeSeriesContainer> tscList =new ArrayList<TimeSeriesContainer>();
		for (int i=0; i < _tsContainers.size(); i++) {
			TimeSeriesContainer tsc = _tsContainers.get(i);
			if (tsc != null)
				tscList.add( tsc);
		}
		return tscList;
	}
	
    public String toString() {
        return getStationId();
    }
    
    /**
     * Orders stations by station ID string. A non-station argument, or a null ID in either
     * station, prints a message and compares as equal.
     */
    public int compareTo( Object o ){
		try{
			UsgsStation that = (UsgsStation)o;
			return getStationId().compareTo(that.getStationId());
		}
		catch(Exception e){
			System.out.println("compareTo:"+e);
			return 0;
		}
    }

	public String getStateCode() {
		return _stateCode;
	}

	public void setStateCode(String stateCode) {
		_stateCode = stateCode;
	}

	public String getStateAbbrev() {
		return _stateAbbrev;
	}

	public void setStateAbbrev(String stateAbbrev) {
		_stateAbbrev= stateAbbrev;
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamName(String streamName) {
		_streamName = streamName;
	}

	public String getStationName() {
		return _stationName;
	}

	public void setStationName(String stationName) {
		_stationName = stationName ;
	}

	public String getVersionName() {
		return _versionName;
	}

	public void setVersionName(String versionName) {
		_versionName = versionName;
	}

	public String getStationId() {
		return _stationId;
	}

	public void setStationId(String stationId) {
		_stationId = stationId;
	}

	public String getLatitude() {
		return _latitude;
	}

	public void setLatitude(String latitude) {
		_latitude = latitude;
	}

	public String getLongitude() {
		return _longitude;
	}

	public void setLongitude(String longitude) {
		_longitude  = longitude;
	}

	public String getElevation() {
		return _elevation;
	}

	public void setElevation(String elevation) {
		_elevation  = elevation;
	}

	public String getCoordDatum() {
		return _coordDatum;
	}

	public void setCoordDatum(String coordDatum) {
		_coordDatum  = coordDatum;
	}

	public String getAgency() {
		return _agency;
	}

	public void setAgency(String agency) {
		_agency  = agency;
	}

	public String getElevationDatum() {
		return _elevationDatum;
	}

	public void setElevationDatum(String elevationDatum) {
		_elevationDatum  = elevationDatum;
	}

	public String getCounty() {
		return _county;
	}

	public void setCounty(String county) {
		_county = county ;
	}

	public String getHuc() {
		return _huc;
	}

	public void setHuc(String huc) {
		_huc = huc;
	}

	public String getDrainageArea() {
		return _drainageArea;
	}

	public void setDrainageArea(String drainageArea) {
		_drainageArea  = drainageArea;
	}
	
	public String getDrainageUnits() {
		return _drainageUnits;
	}

	public void setDrainageUnits(String drainageUnits) {
		_drainageUnits  = drainageUnits;
	}
	
	public String getGageDatum() {
		return _gageDatum;
	}

	public void setGageDatum(String gageDatum) {
		_gageDatum  = gageDatum;
	}

	public String getAvailableIdaStartDate() {
		return _availableIdaStartDate;
	}

	public void setAvailableIdaStartDate(String availableIdaStartDate) {
		_availableIdaStartDate  = availableIdaStartDate;
	}

	public String getAvailableIdaEndDate() {
		return _availableIdaEndDate;
	}

	public void setAvailableIdaEndDate(String availableIdaEndDate) {
		_availableIdaEndDate  = availableIdaEndDate;
	}

	public String getAvailablePeakStartDate() {
		return _availablePeakStartDate;
	}

	public void setAvailablePeakStartDate(String availablePeakStartDate) {
		_availablePeakStartDate  = availablePeakStartDate;
	}

	public String getAvailablePeakEndDate() {
		return _availablePeakEndDate;
	}

	public void setAvailablePeakEndDate(String availablePeakEndDate) {
		_availablePeakEndDate  = availablePeakEndDate;
	}
	
	public String getAvailableDailyStartDate() {
		return _availableDailyStartDate;
	}

	public void setAvailableDailyStartDate(String availableDailyStartDate) {
		_availableDailyStartDate  = availableDailyStartDate;
	}
	
	public String getAvailableDailyEndDate() {
		return _availableDailyEndDate;
	}

	public void setAvailableDailyEndDate(String availableDailyEndDate) {
		_availableDailyEndDate = availableDailyEndDate;
	}
	public String getAvailableInstEndDate(){
		return _availableInstantEndDate;
	}
	public void setAvailableInstEndDate(String availableInstantEndDate){
		_availableInstantEndDate = availableInstantEndDate;
	}
	public String getAvailableInstStartDate(){
		return _availableInstantStartDate;
	}
	public void setAvailableInstStartDate(String availableInstantStartDate){
		_availableInstantStartDate = availableInstantStartDate;
	}
}
