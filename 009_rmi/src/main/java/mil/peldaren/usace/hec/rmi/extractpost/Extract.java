/*
 * Parses one extract line such as "retrieve description[=>derive description][=DSS
 * pathname];Type=..;Units=..;Active=.." into the retrieve (_constructTempl) and optional derive
 * (_deriveToTempl) templates and the DSS path held by ListParameter, then settles the DSS units
 * and type. Each constructor runs parseString first, because the templates it creates are what the
 * interpolation, time-window and unit settings are applied to. init runs last and reads those
 * templates. Parse problems are gathered into one buffer and thrown together as a single
 * Exception.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import hec.data.Units;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.heclib.dss.DSSPathname;

import java.util.StringTokenizer;
import java.util.TimeZone;

import rma.util.RMAIO;

import com.google.common.flogger.FluentLogger;

public class Extract extends ListParameter
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	static final long serialVersionUID = 1926837816687429805L;
	public static final String TYPE="type";
	public static final String UNITS="units";
	public static final String SI="SI";
	public static final String ENGLISH="English";

	public static final String ACTIVE="active";

	/**
	 * Set only by a "Units=" keyword. When it is still null, init fills it from the unit system or
	 * from the native CWMS units.
	 */
	String _dssUnits;

	/**
	 * Set by a "Type=" keyword. When no keyword gives it, init takes the type from the derive
	 * template if there is one, otherwise from the retrieve template.
	 */
	String _dssType;

	/**
	 * Set only by the long constructor. "English", in any case, selects English units; any other
	 * non-null text selects SI.
	 */
	String _unitSystem;

	String _active;

	/**
	 * Both limits are stored, but only one reaches the templates: the minute limit when it is
	 * positive, otherwise the interval count.
	 */
	int _maxTimeGapDefinedByIntervals;
	int _maxTimeGapDefinedByMinutes;

	/**
	 * No unit system is given here, so without "Units=" the data keeps its native CWMS units.
	 */
	public Extract(String s) throws Exception
	{
		super(s);
		parseString(s);
		init();
	}

	public Extract(String s, boolean preserveRejectedAndMissingValues,
		int maximumIntervalsOverWhichToInterpolate,
		int maximumTimeInMinutesOverWhichToInterpolate,
		long startTime,
		long endTime,
		TimeZone timeZone,
		String unitSystem) throws Exception
	{
		this(s, preserveRejectedAndMissingValues,
			maximumIntervalsOverWhichToInterpolate,
			maximumTimeInMinutesOverWhichToInterpolate,
			startTime, endTime, timeZone, null, unitSystem);
	}

	/**
	 * parseString must run before the setters, because it creates _constructTempl and, for derive
	 * lines, _deriveToTempl. init must come last, after the templates exist.
	 */
	public Extract(String s, boolean preserveRejectedAndMissingValues,
		int maximumIntervalsOverWhichToInterpolate,
		int maximumTimeInMinutesOverWhichToInterpolate,
		long startTime,
		long endTime,
		TimeZone timeZone,
		TimeZone timeZoneOverride,
		String unitSystem) throws Exception
	{
		super(s);
		parseString(s);
		_unitSystem=unitSystem;
		_maxTimeGapDefinedByIntervals=maximumIntervalsOverWhichToInterpolate;
		_maxTimeGapDefinedByMinutes=maximumTimeInMinutesOverWhichToInterpolate;
		setPreserveRejectedAndMissingValues(preserveRejectedAndMissingValues);
		setTimeWindow(startTime, endTime, timeZone, timeZoneOverride);
		// Example: intervals 3 and minutes 0 give a 3-interval gap limit. Intervals 3 and minutes
		// 60 give a 60-minute limit, and the 3 is only kept in the field.
		if(maximumTimeInMinutesOverWhichToInterpolate > 0)
		{
			_constructTempl.setMaxTimeGapDefinedByMinutes(maximumTimeInMinutesOverWhichToInterpolate);
		}
		else
		{
			_constructTempl.setMaxTimeGapDefinedByIntervals(maximumIntervalsOverWhichToInterpolate);
		}
		if(_deriveToTempl != null)
		{
			if(maximumTimeInMinutesOverWhichToInterpolate > 0)
			{
				_deriveToTempl.setMaxTimeGapDefinedByMinutes(maximumTimeInMinutesOverWhichToInterpolate);
			}
			else
			{
				_deriveToTempl.setMaxTimeGapDefinedByIntervals(maximumIntervalsOverWhichToInterpolate);
			}
		}
		init();
	}

	/**
	 * Explicit "Units=" text must either equal the native units, ignoring case, or be convertible
	 * from them. Otherwise a unit system picks units, or the native units are kept. Example:
	 * native "cfs" with unit system "SI" takes that parameter's SI units.
	 */
	private void init() throws Exception
	{
		//Set the DSS Units
		String oracUnits = _constructTempl.getDescriptionTx().getParameter().getUnitsString();
		if(_dssUnits == null) //the units were not set via the extract string equivalence
		{
			if(_unitSystem == null)//the units system was not set in the constructor
			{
				_dssUnits = oracUnits; //Do not convert, use the native Units specified in CWMS
			}
			else
			{
				int unitSystemId = 2; // SI
				if(_unitSystem.equalsIgnoreCase(ENGLISH))
				{
					unitSystemId = 1; // English
				}
				_dssUnits = _constructTempl.getDescriptionTx().getParameter().getUnitsStringForSystem(unitSystemId);
				if(_dssUnits.equalsIgnoreCase("undef")) //A valid Unit System Name was specified, but the Unit System has no units
				{
					_dssUnits = oracUnits;
				}
			}
		}
		else if(!oracUnits.equalsIgnoreCase(_dssUnits) && !Units.canConvertBetweenUnits(oracUnits, _dssUnits))
		{
			throw new Exception("Unsupported unit conversion: \""+oracUnits+"\" to \""+_dssUnits+"\"");
		}
		// The same Units object goes on both templates, so retrieved and derived data come out in
		// the same units.
		Units units=new Units(_dssUnits, true);
		_constructTempl.setUnits(units);
		if(_deriveToTempl != null)
		{
			_deriveToTempl.setUnits(units);
		}
		// A derive line writes the derived series, so its description decides the DSS type.
		if(_dssType == null)
		{
			if(_deriveToTempl == null)
			{
				_dssType = DSSTimeSeries.getDSSType(_constructTempl.getDescriptionTx());
			}
			else
			{
				_dssType = DSSTimeSeries.getDSSType(_deriveToTempl.getDescriptionTx());
			}
		}
	}


	/**
	 * Copies the unit, type and unit-system strings and both gap limits. The templates and path
	 * come through super(ex).
	 */
	public Extract(Extract ex) throws DataSetTxIllegalArgumentException
	{
		super(ex);
		if(ex._dssUnits != null)
		{
			_dssUnits = new String(ex._dssUnits);
		}
		if(ex._dssType != null)
		{
			_dssType = new String(ex._dssType);
		}
		if(ex._unitSystem != null)
		{
			_unitSystem = new String(ex._unitSystem);
		}
		_maxTimeGapDefinedByIntervals = ex._maxTimeGapDefinedByIntervals;
		_maxTimeGapDefinedByMinutes = ex._maxTimeGapDefinedByMinutes;
	}


	/**
	 * Applied to both templates, but the getter reads only the retrieve template.
	 */
	public void setPreserveRejectedAndMissingValues(boolean tf)
	{
		_constructTempl.setPreserveRejectedAndMissingValues(tf);
		if(_deriveToTempl != null)
		{
			_deriveToTempl.setPreserveRejectedAndMissingValues(tf);
		}
	}
	public boolean getPreserveRejectedAndMissingValues()
	{
		return _constructTempl.getPreserveRejectedAndMissingValues();
	}
	public int getMaxIntervalsOverWhichToInterpolate()
	{
		return _maxTimeGapDefinedByIntervals;
	}
	public int getMaxTimeInMinutesOverWhichToInterpolate()
	{
		return _maxTimeGapDefinedByMinutes;
	}
	public String getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * These are the units init set from _dssUnits, not necessarily the native CWMS units.
	 */
	@Override
	public Units getUnits()
	{
		return _constructTempl.getUnits();
	}

	@Override
	public String getType()
	{
		return _dssType;
	}

	/**
	 * Rebuilds only the mapping part, "retrieve[=>derive]=pathname". The Type, Units and Active
	 * keywords are not written back.
	 */
	@Override
	protected void buildParameterParts(StringBuffer sb)
	{
		sb.append(_constructTempl.getDescriptionTx().toString());
		if(_deriveToTempl != null)
		{
			sb.append("=>");
			sb.append(_deriveToTempl.getDescriptionTx().toString());
		}
		sb.append("=");
		sb.append(_dsspath);
	}

	@Override
	protected void parseString(String s) throws Exception
	{
		// The first ';' token is the mapping. Every later token is a keyword=value pair.
		StringTokenizer st = new StringTokenizer(s, ";");
		StringBuffer excep = new StringBuffer();
		if (st.countTokens()<1) 
		{
			throw new Exception("  CountTokens returned "+st.countTokens()+".  Unable to do extract for this line.\n");
		}
		String mapping=st.nextToken();
		String type, param, str;
		String dssUnits = null;
		// Keywords are read before the mapping so that a "Type=" value is already in _dssType when
		// getDefaultDescription uses it below. Unknown keys and bad Active values add messages
		// instead of throwing at once.
		while(st.hasMoreTokens())
		{
			str = st.nextToken();
			type = RMAIO.getType(str, "=");
			param = RMAIO.getParam(str, "=");
			if(type.equalsIgnoreCase(UNITS))
			{
				_dssUnits = param;
			}
			else if(type.equalsIgnoreCase(TYPE))
			{
				_dssType= param;
			}
			else if(type.equalsIgnoreCase(ACTIVE))
			{
				if(param.equalsIgnoreCase("true"))
				{
					super.setActive(true);
				}
				else if(param.equalsIgnoreCase("false"))
				{
					super.setActive(false);
				}
				else
				{
					if(excep.length()>0)
					{
						excep.append("\n");
					}
					excep.append("Key Word Setting for \"Active=\" must be either \"true\" or \"false\"");
				}
			}
			else
			{
				if(excep.length()>0)
				{
					excep.append("\n");
				}
				excep.append("Key Word String: \""
					+type
					+"=\" must be either \"Type=\", \"Units=\", or \"Active=\"");
			}
		}
		DescriptionTx retrieveDesc = null;
		DescriptionTx deriveToDesc = null;
		String retrieveStr;
		// "=>" also contains '=', so in "A=>B=C" this finds the '=' of "=>", and retrieveStr is
		// still "A".
		int equalsIdx=mapping.indexOf("=");//cons = derive = dss
		if(equalsIdx == -1)
		{
			retrieveStr = mapping;
		}
		else
		{
			retrieveStr = mapping.substring(0, equalsIdx);
		}
		if(DSSPathname.isValidPathname(retrieveStr))
		{
			 throw new Exception("Must start with CWMS Times Series Description.\n  DSS Pathname not allowed at beginning of extract lines.");
		}
		try
		{
			retrieveDesc = new DescriptionTx(retrieveStr);
			_constructTempl = new DataSetTxTemplate(retrieveDesc);
		}
		catch(Exception e)
		{
			if(excep.length() > 0)
			{
				excep.append("\n");
			}
			excep.append(e.getMessage());
		}
		// If the retrieve description failed to parse, no path is set here. The error collected
		// above is thrown at the end.
		if(equalsIdx == -1) //there was only a retrieve description passed, use defaults for dss pathname
		{
			if(retrieveDesc != null)
			{
				setDssPath(DSSTimeSeries.getDefaultPathname(retrieveDesc));
			}
			_deriveToTempl=null;
		}
		else //derive = dss
		{
			int deriveIdx = mapping.indexOf("=>");
			// Form "retrieve=pathname". The pathname's default description must describe the same
			// data as the retrieve description, and no derive template is kept.
			if(deriveIdx == -1) //no derive, there should be a dss pathname
			{
				String dsspathStr = mapping.substring(equalsIdx + 1);
				if(!DSSPathname.isValidPathname(dsspathStr))
				{
					if(excep.length()>0)
					{
						excep.append("\n");
					}
					excep.append("DSS Pathname is not valid:\n\""+dsspathStr);
					// StringTokenizer skips empty parts, so "//B/C/D/E/F/" counts 5 parts, not 6.
					StringTokenizer pt = new StringTokenizer(dsspathStr,"/");
					if(pt.countTokens()!=6)
					{
						excep.append("\n  "+pt.countTokens()+" pathname parts  are present.\n  Six pathname parts are required.");
					}
				}
				else
				{
					try
					{
						deriveToDesc=DSSTimeSeries.getDefaultDescription(dsspathStr, _dssType, retrieveDesc);
					}
					catch(Exception e)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(e.getMessage());
					}
				}
				// The difference text gets a heading and is appended only when it is non-empty.
				if(retrieveDesc != null && deriveToDesc != null && !retrieveDesc.describesSameDataAs(deriveToDesc))
				{
					StringBuffer sb = DSSTimeSeries.getDescriptionDifferences(retrieveDesc, deriveToDesc, _dssType);
					if(sb != null)
					{
						sb.insert(0, "Time Series description is not equivalent to DSS Pathame");
					}
					if(sb != null && sb.length() > 0)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(sb.toString());
					}
				}
				// Errors are thrown here because the return below skips the common check and throw
				// at the end of the method.
				if(excep.length() > 0)
				{
					throw new Exception(excep.toString());
				}
				_deriveToTempl = null;
				setDssPath(dsspathStr);
				return;
			}
			// With a pathname after the derive, the last '=' lies past "=>". Example: in
			// "X=>Y=/A/B/C/D/E/F/", deriveStr is "Y". Otherwise the last '=' is the one in "=>"
			// itself.
			equalsIdx=mapping.lastIndexOf("=");
			if(equalsIdx > deriveIdx) //derive = dss
			{
				String deriveStr = mapping.substring(deriveIdx + 2, equalsIdx);
				String dsspathStr = mapping.substring(equalsIdx+1);
				if(!DSSPathname.isValidPathname(dsspathStr))
				{
					if(excep.length()>0)
					{
						excep.append("\n");
					}
					excep.append("DSS Pathname is not valid:\n\""+dsspathStr);
					StringTokenizer pt = new StringTokenizer(dsspathStr,"/");
					if(pt.countTokens()!=6)
					{
						excep.append("\n  "+pt.countTokens()+" pathname parts  are present.\n  Six pathname parts are required.");
					}
				}
				else
				{
					try
					{
						deriveToDesc = new DescriptionTx(deriveStr);
					}
					catch(Exception e)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(e.getMessage());
					}
				}
				if(retrieveDesc != null && deriveToDesc != null)
				{
					String paramRet = retrieveDesc.getParameter().getBaseParameter().toString();
					String paramDer = deriveToDesc.getParameter().getBaseParameter().toString();
					// Base parameters must match across the derive. The only exception is a
					// retrieved elev going to stage.
					if(!paramRet.equals(paramDer)
						&&!(paramRet.equalsIgnoreCase("elev") && paramDer.equalsIgnoreCase("stage")))	//allow elev => stage
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append("Parameter is not the same across the derive: \""
							+paramRet+"\" (=>) \""
							+paramDer+"\".");
					}
				}
				// The pathname's default description is compared with the derive description. If
				// no default can be built, the check is skipped silently.
				DescriptionTx pathDeflDesc = null;
				if(retrieveDesc != null)
				{ 
					try
					{
						pathDeflDesc = DSSTimeSeries.getDefaultDescription(dsspathStr, _dssType, retrieveDesc);
					}
					catch(Exception e)
					{
						// no default description for the pathname, skip the comparison
					}
				}
				if(deriveToDesc != null && pathDeflDesc != null && !deriveToDesc.describesSameDataAs(pathDeflDesc))
				{
					StringBuffer sb = DSSTimeSeries.getDescriptionDifferences(deriveToDesc, pathDeflDesc, _dssType);
					if(sb != null)
					{
						sb.insert(0, "Time Series description is not equivalent to DSS Pathame");
					}
					if(sb != null && sb.length() > 0)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(sb.toString());
					}
				}
				if(excep.length() > 0)
				{
					throw new Exception(excep.toString());
				}
				// Reaching here means no error was collected, so deriveToDesc was parsed and is
				// non-null.
				_deriveToTempl=new DataSetTxTemplate(deriveToDesc);
				setDssPath(dsspathStr);
			}
			else
			{
				// Form "retrieve=>pathname": the pathname's default description becomes the derive
				// target.
				String dsspathStr = mapping.substring(equalsIdx + 2);
				if(DSSPathname.isValidPathname(dsspathStr))
				{
					setDssPath(dsspathStr);
					try
					{
						deriveToDesc = DSSTimeSeries.getDefaultDescription(dsspathStr, _dssType, retrieveDesc);					
					}
					catch(Exception e)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(e.getMessage());
					}
					// The template is built before the same-data check. When the derive would not
					// change the data, it is dropped with only a logged warning.
					_deriveToTempl=new DataSetTxTemplate(deriveToDesc);
					if(retrieveDesc != null && deriveToDesc != null && retrieveDesc.describesSameDataAs(deriveToDesc))
					{
						// a warning, not an error: the line stays, without the derive
						{
							if(retrieveDesc.toString().equalsIgnoreCase(deriveToDesc.toString()))
							{
								LOGGER.atWarning().log("Warning: Time Series Descriptions are identical across =>: %s", s);
							}
							else
							{
								LOGGER.atWarning().log("Warning: Derive changes only Time Series Description, not data: %s", s);
							}
						}
						_deriveToTempl = null;
					}
				}
				else // only a derive description, use defaults for dss pathname
				{
					// Otherwise the text after "=>" is a derive description, and the DSS path is
					// its default pathname.
					String deriveStr = dsspathStr;
					try
					{
						deriveToDesc = new DescriptionTx(deriveStr);
					}
					catch(Exception e)
					{
						if(excep.length()>0)
						{
							excep.append("\n");
						}
						excep.append(e.getMessage());
					}
					if(deriveToDesc != null)
					{
						_deriveToTempl = new DataSetTxTemplate(deriveToDesc);
						try
						{
							setDssPath(DSSTimeSeries.getDefaultPathname(deriveToDesc));
						}
						catch(Exception e)
						{
							if(excep.length()>0)
							{
								excep.append("\n");
							}
							excep.append(e.getMessage());
						}
					}
				}
			}
		}
		// test that the derive can be performed
		if(retrieveDesc != null && deriveToDesc != null)
		{
			// A trial derive: an empty data set in the retrieve units runs combine and derive
			// against a derive template with zero times. A derive that cannot be done fails at
			// parse time, not at extract time.
			Units unitsC = retrieveDesc.getParameter().getUnits();
			DataSetTxTemplate deriTempl = new DataSetTxTemplate(deriveToDesc, unitsC);
			String paramRet = retrieveDesc.getParameter().getBaseParameter().toString();
			String paramDer = deriveToDesc.getParameter().getBaseParameter().toString();
			if(!paramRet.equals(paramDer)
				&&!(paramRet.equalsIgnoreCase("elev") && paramDer.equalsIgnoreCase("stage")))	//allow elev => stage
			{
				if(excep.length()>0)
				{
					excep.append("\n");
				}
				excep.append("Parameter is not the same across the derive: \""
					+paramRet+"\" (=>) \""
					+paramDer+"\".");
				// This runs only after a mismatch error has been recorded. Swapping the retrieved
				// parameter into the derive description lets the rest of the derive still be
				// tried. Example: "LOC.Stage.Inst.1Hour.0.X" with retrieved "Flow" becomes
				// "LOC.Flow.Inst.1Hour.0.X". If ".Stage." is not found between dots, the trial is
				// skipped.
				paramRet = retrieveDesc.getParameter().toString();
				paramDer = deriveToDesc.getParameter().toString();
				String deriveToStr = deriveToDesc.toString();
				int paraBegIdx = deriveToStr.indexOf("."+paramDer+".");
				if(paraBegIdx > -1) //replace the derived parameter with the retrieved one
				{
					paraBegIdx++; //to be at the first letter of the paramaterstring
					int paraEndIdx = paraBegIdx + paramDer.length();
					int deriEndIdx = deriveToStr.length();
					String desc1 = deriveToStr.substring(0, paraBegIdx);
					String desc2 = deriveToStr.substring(paraEndIdx, deriEndIdx);
					deriTempl = new DataSetTxTemplate(new DescriptionTx(desc1+paramRet+desc2), unitsC);
				}
				else
				{
					deriTempl = null;
				}
			}
			if(retrieveDesc != null && deriTempl != null)
			{
				DataSetTx constDs = new DataSetTx(retrieveDesc, unitsC);
				constDs.setPreserveRejectedAndMissingValues(deriTempl.getPreserveRejectedAndMissingValues());
				try
				{
					deriTempl.setStartTime(0L);
					deriTempl.setEndTime(0L);
					constDs.combine(deriTempl.getStartTime(), 0.0, null, 100, false);
					constDs.derive(deriTempl);
				}
				catch(Exception e)
				{
					if(excep.length()>0)
					{
						excep.append("\n");
					}
					excep.append(e.getMessage());
				}
			}
		}
		// Any message from any stage, including the trial derive, ends parsing with a single
		// Exception.
		if(excep.length()>0)
		{
			throw new Exception(excep.toString());
		}
	}

	/**
	 * Prints to standard output after the base members.
	 */
	@Override
	public void tabulateMembers()
	{
		super.tabulateMembers();
		System.out.println("        _dssType= "+_dssType);
		System.out.println("        _units= "+_dssUnits);
	}
}
