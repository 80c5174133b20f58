/*
 * Reads and writes the extract list file. The base class passes each trimmed line that is not
 * blank or a comment to parseLine. parseLine either updates a running setting (keeping rejected
 * and missing values, the interpolation limit in intervals or minutes, the unit system) or builds
 * an Extract from the line using the current settings and the model's time window. Each parsed
 * line adds one entry to the parameter list and one to the statistics list, with a null parameter
 * for a line that fails. saveToFile walks the Extracts in order and writes a keyword line only
 * when a setting differs from the one before, so the running setting fields are shared by parsing
 * and saving.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.FluentLogger.Api;

import hec.data.tx.InvalidTimeWindowException;

import java.io.BufferedWriter;
import java.util.TimeZone;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.RMAIO;

public final class ExtractModel extends ListFileModel
{

	private static final long serialVersionUID = -6677757557739814491L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	
	public static final String PRESERVE_REJ_MISS_VALS_KEYWORD 				= "PreserveRejectedAndMissingValues";
	public static final String MAX_INTERP_INTERVALS_KEYWORD					= "MaximumIntervalsOverWhichToInterpolate";
	public static final String MAX_INTERP_MINUTES_KEYWORD					= "MaximumTimeInMinutesOverWhichToInterpolate";
	public static final String UNIT_SYSTEM_KEYWORD							= "UnitSystem";
	
	/**
	 * These running settings hold the values from the latest keyword lines while parsing, and from
	 * the latest written Extract while saving; their initial values are what a file with no
	 * keyword lines gets.
	 */
	private boolean _preserveRejectedAndMissingValues 						= true;
	private int _maximumIntervalsOverWhichToInterpolate						= 1;
	private int _maximumTimeInMinutesOverWhichToInterpolate					= 0;
	private String _unitSystem 												= "SI";
	
	/**
	 * Constructs a new ExtractModel also initializing a new ExtractStatisticsModel
	 * @param fm Reference to the RMI File Manager used to retrieve files.
	 */
	public ExtractModel(RmiFileManager fm, String filepath, long startTime, long endTime,
			TimeZone tz) throws InvalidTimeWindowException
	{
		this(fm, filepath, startTime, endTime, tz, null);
	}
	
	
	public ExtractModel(RmiFileManager fm, String filepath, long startTime, long endTime,
		TimeZone tz, TimeZone timeZoneOverride) throws InvalidTimeWindowException
	{
		super(fm, filepath, startTime, endTime, tz, timeZoneOverride);
		// The base constructor leaves _statistics null, so it must be set here before loading, or
		// add() would have no statistics list to append to.
		_statistics = new ExtractStatisticsModel();
	}
	
	/**
	 * Parses lines of the RMA Extract file contained in the given input
	 * stream. If the time series write statistics file is defined, then the 
	 * info from the parsed lines will be added to that also.
	 */
	protected void parseLine(String s)
	{
		// RMAIO splits the line around ListParameter.EQUALS into a keyword part, matched
		// case-insensitively below, and a value part.
		String type = RMAIO.getType(s, ListParameter.EQUALS);
        String param = RMAIO.getParam(s, ListParameter.EQUALS);
        			
		if(type.equalsIgnoreCase(PRESERVE_REJ_MISS_VALS_KEYWORD))
		{
			if("true".equalsIgnoreCase(param))//safe with a constant
				_preserveRejectedAndMissingValues = true;
			else if("false".equalsIgnoreCase(param))
				_preserveRejectedAndMissingValues=false;
			else {
			    String errmess = "Incorrect keyword syntax, must specify 'true' or 'false' after '=': ";
				// Pairing a null parameter with a SyntaxError keeps the parameter and statistics
				// lists the same length, so index i refers to the same file line in both.
				add(null, new SyntaxError(errmess + s));
			}
			return;
		}
		else if(type.equalsIgnoreCase(MAX_INTERP_INTERVALS_KEYWORD) ||
		  type.equalsIgnoreCase(MAX_INTERP_MINUTES_KEYWORD))
		{
			int value;
			try{
				value = new Integer(param).intValue();
			}
			catch(NumberFormatException n) {
			    
                String errmess="Incorrect keyword syntax, integer must follow '=' in line: ";
                ((Api)LOGGER.atWarning().withCause(n)).log(errmess + s);
				add(null, new SyntaxError(errmess + s));
				return;
			}

			if( (value < 0) || (value > 999999) )
			{
                String errmess = "Invalid value on keyword line, must be from 0 to 999999: ";
				LOGGER.atWarning().log(errmess + s);
				add(null, new SyntaxError(errmess + s));
				return;
			}
			
			// The two limits exclude each other, because setting one zeros the other. For example,
			// MaximumIntervalsOverWhichToInterpolate=3 followed by
			// MaximumTimeInMinutesOverWhichToInterpolate=60 leaves intervals 0 and minutes 60 for
			// the Extract lines after it.
			if(type.equalsIgnoreCase(MAX_INTERP_INTERVALS_KEYWORD))
			{
				_maximumIntervalsOverWhichToInterpolate = value;
				_maximumTimeInMinutesOverWhichToInterpolate = 0;
			}
			else
			{
				_maximumIntervalsOverWhichToInterpolate = 0;
				_maximumTimeInMinutesOverWhichToInterpolate = value;
			}
			return;
		}
		
		//We really don't need to do anything with the current unit system
		//but we do store it so we can show it again to the user if they save
		//the file.  Also, Extract objects keep track of their own unit systems
		//which could be different than the current setting.
		if(type.equalsIgnoreCase(UNIT_SYSTEM_KEYWORD))
		{
			if(param.equalsIgnoreCase("SI"))
				_unitSystem = "SI";
			else if(param.equalsIgnoreCase("English"))
				_unitSystem = "English";
			else {
			    if(LOGGER.atFine().isEnabled()) {
			        String errmess = "Incorrect keyword syntax, must specify 'SI' or 'English' after '=': ";
			        add(null, new SyntaxError(errmess + s));
			    }
			}
			return;
		}

		// Must be an Extract
		try {

			// Any line that is not one of the keywords is parsed as an Extract with the settings
			// in force at this point, so a keyword line affects only the lines below it until
			// another keyword line changes it.
			Extract ex = new Extract(s, _preserveRejectedAndMissingValues,
					_maximumIntervalsOverWhichToInterpolate,
					_maximumTimeInMinutesOverWhichToInterpolate, 
					_startTime, _endTime, _timeZone, _timeZoneOverride,
					_unitSystem);

			add(ex, new ExtractStatistic(ex));
			
		} catch(Exception e) {
			// The same text goes to the log and to the SyntaxError stored in the statistics; the
			// stack trace is attached only when fine logging is enabled.
			StringBuilder sb = new StringBuilder("\n").append("Extract Syntax error: ").append( s ).append("\n").append(e.getMessage()).append("\n");
				Api logAt = LOGGER.atWarning();
				if( LOGGER.atFine().isEnabled()) {
					logAt = logAt.withCause(e);
				}
				logAt.log(sb.toString());
			add( null, new SyntaxError(sb.toString()) );
		}
	}
	
	public Extract get(int i)
	{
		// Lines that failed to parse are stored as null, so this returns null for their indices.
		return (Extract)_paramList.get(i);
	}
	
	public Extract get(String param)
	{
		// The map is keyed by each parameter's toString and is rebuilt first if add or addAll has
		// run since the last rebuild; a string that matches no Extract gives null.
		rebuildMap();
		return (Extract)_paramMap.get(param);
	}
	
	public boolean saveToFile()
	{
		try(BufferedWriter bw = getBufferedWriter()) {
			// Resetting to the same defaults the fields start with means the first Extract writes
			// keyword lines only for settings that differ from what a fresh load assumes.
			_preserveRejectedAndMissingValues = true;
			_maximumIntervalsOverWhichToInterpolate = 1;
			_maximumTimeInMinutesOverWhichToInterpolate = 0;
			_unitSystem = "SI";

			Object o = null;
			String s = null;
			for(int i = 0; i < _paramList.size(); ++i) {
				o = _paramList.get(i);

				// Null entries from syntax-error lines fail this check, so lines that failed to
				// parse are not written back.
				if (!(o instanceof Extract)) {
					continue;
				}

				Extract ex = (Extract) o;

				// Check to see if the parameters have changed.  If they have, write a line
				// containing the updated setting
				boolean newPreserveRejectedAndMissingValues = ex
						.getPreserveRejectedAndMissingValues();
				int newMaxIntervalsOverWhichToInterpolate = ex
						.getMaxIntervalsOverWhichToInterpolate();
				int newMaxTimeInMinutesOverWhichToInterpolate = ex.getMaxTimeInMinutesOverWhichToInterpolate();
				String newUnitSystem = ex.getUnitSystem();

				if (newPreserveRejectedAndMissingValues != _preserveRejectedAndMissingValues) {
					_preserveRejectedAndMissingValues = newPreserveRejectedAndMissingValues;
					bw.write(PRESERVE_REJ_MISS_VALS_KEYWORD);
					bw.write(ListParameter.EQUALS);
					bw.write(Boolean.toString(_preserveRejectedAndMissingValues));
					bw.newLine();
				}

				// Both limit checks can fire for one Extract. If it reports 0 intervals and 30
				// minutes against running values 1 and 0, the first block writes intervals 0 and
				// the second writes minutes 30. When the file is read back, the later line wins.
				if (newMaxIntervalsOverWhichToInterpolate != _maximumIntervalsOverWhichToInterpolate) {
					_maximumIntervalsOverWhichToInterpolate = newMaxIntervalsOverWhichToInterpolate;
					_maximumTimeInMinutesOverWhichToInterpolate = 0;
					bw.write(MAX_INTERP_INTERVALS_KEYWORD);
					bw.write(ListParameter.EQUALS);
					bw.write(Integer.toString(_maximumIntervalsOverWhichToInterpolate));
					bw.newLine();
				}
				if (newMaxTimeInMinutesOverWhichToInterpolate != _maximumTimeInMinutesOverWhichToInterpolate) {
					_maximumTimeInMinutesOverWhichToInterpolate = newMaxTimeInMinutesOverWhichToInterpolate;
					_maximumIntervalsOverWhichToInterpolate = 0;
					bw.write(MAX_INTERP_MINUTES_KEYWORD);
					bw.write(ListParameter.EQUALS);
					bw.write(Integer.toString(_maximumTimeInMinutesOverWhichToInterpolate));
					bw.newLine();
				}

				// A null unit system writes no line and leaves the running value as it was.
				if (newUnitSystem != null && !newUnitSystem.equalsIgnoreCase(_unitSystem)) {
					_unitSystem = newUnitSystem;
					bw.write(UNIT_SYSTEM_KEYWORD);
					bw.write(ListParameter.EQUALS);
					bw.write(_unitSystem);
					bw.newLine();
				}

				// Then write the Extract
				s = ex.toString();
				bw.write(s);
				bw.newLine();
			}
		} catch( Exception e ) {
			((Api)LOGGER.atSevere().withCause(e)).log("Error saving List File.  ");
			// Any failure, including failing to open the writer, is logged and reported as false;
			// try-with-resources closes the writer in either case.
			return false;
		} 
		return true;
	}	
}
