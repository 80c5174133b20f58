package mil.peldaren.usace.hec.rmi.extractpost;

import hec.data.Interval;
import hec.data.Units;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.heclib.dss.DSSPathname;

import java.io.Serializable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This is the model of a single parameter contined in an RMA List File.  Each parameter
 * can be represented as line in the cooresponding List File, such as a DSS path followed
 * by equals and an RMA data set for a given time window, which is followed by a derive to
 * description and possibly more equals and another RMA data set.
 */
public abstract class ListParameter implements Serializable
{
	/**
	 * Temporary holder of this class' dsspathname.  This will never be accessed
	 * w/ any instance's data.
	 */
	protected static DSSPathname _dsspathname = new DSSPathname();  
	
	/**
	 * Separates the data set being read from the data set it is derived to.
	 */
	public static final String DERIVE = "=>";
	/**
	 * Also separates a keyword from its value on list file keyword lines.
	 */
	public static final String EQUALS = "=";
	
	/**
	 * The main description is built from here.  This is not necessarily the one that has
	 * time window clipping performed upon it.
	 */
	protected DataSetTxTemplate _constructTempl;
	/**
	 * If derive to is used this will represent that part of the description.
	 */
	protected DataSetTxTemplate _deriveToTempl;
	protected String _dsspath;
	protected String _param;
	
	protected boolean _active;
	
	/**
	 * Construct a new ListParameter from a string.  This string should have DataSet
	 * descriptions in it also which can be parsed without the help of a TimeWindow.
	 */
	public ListParameter(String s)
	{
		_param = s;
		_active = true;
	}

	/**
	 * Construct a new ListParameter from an existing ListParameter.  This is different
	 * from a clone in that the data will be copied instead of just the references.
	 * @param p A ListParameter model that you want to make a copy of.
	 */
	public ListParameter(ListParameter p) throws DataSetTxIllegalArgumentException
	{
		// Parts that are null stay null. Templates are rebuilt through their copy constructor.
		if(p._constructTempl != null)
			_constructTempl = new DataSetTxTemplate(p._constructTempl);

		if(p._deriveToTempl != null)
			_deriveToTempl = new DataSetTxTemplate(p._deriveToTempl);

		if(p._dsspath != null)
			_dsspath = new String(p._dsspath);

		if(p._param != null)
			_param = new String(p._param);

		_active = p._active;
	}

	/**
	 * Parses the given string and populates members with the data contained in it.
	 * @param s String representation of the parameter.
	 */
	protected abstract void parseString(String s) throws Exception;

	/**
	 * Sets the time window for this parameter including start time, end time, and
	 * time zone.  These parameters are essential while retrieving the time series data.
	 * Also the derive to time window will be set using this time window.
	 */	
	public void setTimeWindow(long startTime, long endTime, TimeZone timeZone) throws Exception
	{
		setTimeWindow(startTime, endTime, timeZone, null);
	}


	public void setTimeWindow(long startTime, long endTime, TimeZone timeZone,
					  TimeZone timeZoneOverride) throws Exception
	{
		// Equal times are allowed.
		if(startTime > endTime) {
			throw new Exception("Start time cannot be greater than end time.");
		}

		// The override takes precedence; if both are null, the JVM default zone is used.
		TimeZone tz = (timeZoneOverride!=null ? timeZoneOverride : timeZone);

		if (tz==null) {
			tz = TimeZone.getDefault();
		}

		// The raw offset keeps the zone ID but drops daylight saving, so interval tops fall at the
		// same standard-time clock positions all year.
		TimeZone stdTz = new SimpleTimeZone(tz.getRawOffset(), tz.getID());

		// _constructTempl must be set before this is called.
		_constructTempl.clearTimeWindow();
		_constructTempl.setStartTime(startTime);
		_constructTempl.setEndTime(endTime); 

		if(_deriveToTempl!=null) {
			Interval intervalDeriveTo = _deriveToTempl.getDescriptionTx().getInterval();
			long startTimeDeriveTo = startTime;
			long endTimeDeriveTo = endTime;
			if(intervalDeriveTo.isRegular()) {
				// A regular derive interval moves the start forward to the first interval top at
				// or after startTime. For example, an hourly window from 10:15 to 10:40 becomes
				// 11:00 to 11:00, because the end is raised to the start.
				startTimeDeriveTo = Interval.getTimeAtTopOfIntervalOnOrAfter(startTime, 
					       intervalDeriveTo.toString(), stdTz);
				if(endTimeDeriveTo < startTimeDeriveTo) {
					endTimeDeriveTo = startTimeDeriveTo;
				}
			}

			_deriveToTempl.clearTimeWindow();
			_deriveToTempl.setStartTime(startTimeDeriveTo);
			_deriveToTempl.setEndTime(endTimeDeriveTo); 
		}
	}
	
	public DataSetTxTemplate getConstructTemplate() {
		return _constructTempl;
	}
	
	public DataSetTxTemplate getDeriveToTemplate() {
		return _deriveToTempl;
	}

	/**
	 * Retrieves the type of the <base> data set in this parameter.  If no
	 * information pertaining to this is stored, simply return null.
	 * @return Data set type of the oracle part of this.
	 */
	public String getType()
	{
		// The base class holds no type. Subclasses may override this.
		return null;
	}
	
	/**
	 * Retrieves the units of the <base> data set in this parameter.  If no
	 * information pertaining to this is stored, simply return null.
	 * @return Units of the oracle part of this.
	 */
	public Units getUnits()
	{
		// The base class holds no units. Subclasses may override this.
		return null;
	}

	/**
	 * Get the DSS path if one has been set, else null.
	 * @return DSS path for this parameter or null.
	 */
	public String getDssPath()
	{
		return _dsspath;
	}

	/**
	 * Sets the DSS path after validating it.
	 * @param s DSS path to set.
	 * @throws Exception If the DSS path is invalid.
	 */
	public void setDssPath(String s) throws Exception
	{
		int stat = 0;
		// The shared static instance is used only for validation, so calls are serialized on it. A
		// nonzero status means the path is invalid.
		synchronized(_dsspathname)
		{
			stat = _dsspathname.setPathname(s);
			_dsspathname.notify();
		}
		if(stat != 0) {
			throw new Exception("Invalid DSS Path: " + s);
		}

		// The path is stored only after it passes validation. On failure the previous path is
		// kept.
		_dsspath = s;
	}
	
	public void setActive(boolean tf)
	{
		_active = tf;
	}

	/**
	 * Get the a string representation of this parameter.  This string should
	 * have DataSet descriptions in it also which can be parsed without the help of
	 * a TimeWindow.
	 * @return The string representation of this.
	 */
	public String toString()
	{
		return _param;
	}
	
	/**
	 * Retrieves the complete parameter string as it would be stored in the list file.
	 * Note that this may or may not have been built from pieces.
	 * @return Complete string representation of the parameter read from a list file.
	 */
	public String getParameter()
	{
		return _param;
	}
	
	/**
	 * Rebuilds the parameter from the pieces.  When not needed, this can save calculation
	 * time by conservitly building the parameter into pieces.
	 */
	public void rebuildParameter()
	{
		StringBuffer sb = new StringBuffer();
	
		buildParameterParts(sb);
								
		// This changes toString(), which ListFileModel uses as its map key. That map is rebuilt
		// only when flagged.
		_param = sb.toString();
	}
	
	/**
	 * Appends the existing parameter parts to the given string buffer.  For example if the
	 * parameter contained > DSS Path >|> Data Set 1 > => > Data Set 2 it should all be
	 * added to the string buffer in this order and options spaced properly.
	 */
	protected abstract void buildParameterParts(StringBuffer sb);
	
	public boolean isActive()
	{
		return _active;
	}

	public void tabulateMembers()
	{
		System.out.println("        _param= " + _param);
		System.out.println("        _constructTempl= " + _constructTempl);
		System.out.println("        _deriveToTempl= " + _deriveToTempl);
		System.out.println("        _dsspath= " + getDssPath());
		System.out.println("        _active= " + _active);
	}
}
