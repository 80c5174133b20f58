package mil.peldaren.usace.hec.rmi.extractpost;

import com.google.common.flogger.FluentLogger;

import hec.lang.Const;
import hec.lang.Transaction;

import java.io.Serializable;
import java.util.Objects;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.msgsystem.Msg;

import rma.util.RMAIO;
import rma.util.Timer;

/**
 * The DssAction class is used to pass information from one DSS server to
 * another during a post or extract.
 */
public final class DssAction implements Serializable, Transaction {

	/**
	 * Instances travel between servers, so changing this value breaks deserialization between
	 * peers that differ in it.
	 */
	private static final long serialVersionUID = -6850000963810531601L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private static final String DELIM = ";";

	private static final String KEY_FUNCTION = "Function";
	public static final String FUNCTION_EXTRACT = "ExtractToDss";
	public static final String FUNCTION_POST = "PostToOracle";

	private static final String KEY_REQUEST = "RequestType";
	private static final String REQUEST_DO_FUNCTION = "DoFunction";
	private static final String REQUEST_CONFIRMATION = "Confirmation";

	private static final String KEY_START_TIME_STANDARD = "StartTimeStandard";
	private static final String KEY_START_TIME = "StartTime";

	private static final String KEY_END_TIME_STANDARD = "EndTimeStandard";
	private static final String KEY_END_TIME = "EndTime";

	private static final String KEY_TZ = "TZ";

	private static final String KEY_TZ_OVERRIDE = "TZOverride";

	private static final String KEY_EXTRACT_DSS_FILE = "DestinationDss";
	private static final String KEY_POST_DSS_FILE = "SourceDss";

	private static final String KEY_LIST_FILE = "ListFile";

	private static final String KEY_RULE = "ReplaceRule";

	private TimeZone _timeZone = null;
	private String _startTime = null;
	private String _endTime = null;
	private String _startTimeStandard = null;
	private String _endTimeStandard = null;

	private String _unparsedDssFilePath;
	private String _dssServerUrl = null;
	private Serializable _dssServerRemote = null;
	private String _parsedDssFilePath = null;
	private String _fileServerUrl = null;
	private Serializable _fileServerRemote = null;

	private String _unparsedListFilePath = null;
	private String _parsedListFilePath = null;

	private ListFileModel _listModel = null;

	private boolean _set = true;
	private String _request = null;
	private String _function = null;
	private int _rule;
	private boolean _overrideProtection = false;
	private Msg _msg;
	private String _body = null;

	private ListStatisticsModel _statisticsModel = null;

	private Serializable _fatalError = null;

	private Timer _timer = null;

	private boolean _processed;

	private String _processedBy;

	private TimeZone _timeZoneOverride;

	/**
	 * Creates an empty DssAction addressed to and from the given addresses.
	 */
	public DssAction(String to, String from)
	{
		// This constructor leaves _body null, so getBody returns null for actions built this way.
		_msg = new Msg(to, from, "", 5);
	}

	/**
	 * Creates a DssAction by parsing the body of the given message.
	 */
	public DssAction(Msg dssMsg)
	{
		_msg = dssMsg;
		_body = dssMsg.getBody();

		StringTokenizer st = new StringTokenizer(_body, DELIM);
		int tokenCount = st.countTokens();

		// Fewer than seven ';'-separated tokens rejects the whole body, and no key is parsed. The
		// count is only a minimum. Which keys are present is not checked, and tokens with an
		// unknown key are skipped silently.
		if (tokenCount >= 7) {
			// Parse out information from the body.
			while (st.hasMoreTokens()) {
				// Each token is split at '=' into key and value. Keys match case-insensitively.
				String line = st.nextToken();
				String type = RMAIO.getType(line, "=");
				String param = RMAIO.getParam(line, "=");

				boolean parsed;

				if (type.equalsIgnoreCase(KEY_REQUEST)) {
					parsed = setRequest(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Request: " + param;
						// The first invalid value stops parsing, so any tokens after it are never
						// applied.
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_START_TIME)) {
					parsed = setStartTime(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Local Start Time: " + param;
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_START_TIME_STANDARD)) {
					parsed = setStartTimeStandard(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Standard Start Time: " + param;
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_END_TIME)) {
					parsed = setEndTime(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Local End Time: " + param;
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_END_TIME_STANDARD)) {
					parsed = setEndTimeStandard(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Standard End Time: " + param;
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_TZ)) {
					// No exception is thrown for this...
					setTimeZone(param);
				} else if (type.equalsIgnoreCase(KEY_TZ_OVERRIDE)) {
					// TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad value is
					// never reported as an error.
					setTimeZoneOverride(param);
				} else if (type.equalsIgnoreCase(KEY_EXTRACT_DSS_FILE)) {
					// Both DSS keys feed the same setter. Which one is written out depends only on
					// the function, in toString.
					setDssUrl(param);
				} else if (type.equalsIgnoreCase(KEY_POST_DSS_FILE)) {
					setDssUrl(param);
				} else if (type.equalsIgnoreCase(KEY_LIST_FILE)) {
					setFileUrl(param);
				} else if (type.equalsIgnoreCase(KEY_FUNCTION)) {
					parsed = setFunction(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Function: " + param;
						break;
					}
				} else if (type.equalsIgnoreCase(KEY_RULE)) {
					parsed = setRule(param);
					if (!parsed) {
						_set = false;
						_fatalError = "Invalid Storage Option: " + param;
						break;
					}
				}
			}

			// Check for reversed times.
			long starttime = getStartTime();
			long endtime = getEndTime();
			// A missing time reads as Long.MIN_VALUE. A missing end time, or both times missing,
			// therefore fails this check, while a missing start time alone passes. Equal times are
			// rejected too. The _set guard keeps the first parse error rather than replacing it.
			if (_set && starttime >= endtime) {
				_fatalError = "Start time must be before End time.";
				_set = false;
			}

		} else {
			_set = false;
			_fatalError = "DssAction: Only " + tokenCount + " tokens. "
					+ "Should have 7 tokens delimited by '" + DELIM + "'.";
		}

		if (!_set) {
			// Every path that clears _set also sets _fatalError, so this is never null here.
			LOGGER.atSevere().log(_fatalError.toString());
		}
	}

	/*-----------------------------------*
	 * 		Overridden Methods 			 *
	 *-----------------------------------*/

	/**
	 * Returns the string representation of the object. The output is formatted
	 * as a Msg (see Msg toString()) state representation for this class is
	 * stored in the Msg.
	 */
	@Override
	public String toString()
	{
		// Output layout is a header line "to;from;source", with a single space for any null
		// address, then one line of key=value pairs, each ended by ';'.
		StringBuilder sb = new StringBuilder();
		String to = getTo();
		String from = getFrom();
		String source = getSource();
		String sep = DELIM;

		// Write addresses
		if (to != null) {
			sb.append(to);
		} else {
			sb.append(" ");
		}
		sb.append(sep);
		if (from != null) {
			sb.append(from);
		} else {
			sb.append(" ");
		}
		sb.append(sep);

		if (source != null) {
			sb.append(source);
		} else {
			sb.append(" ");
		}

		sb.append("\n");

		if (_request != null) {
			sb.append(KEY_REQUEST);
			sb.append("=");
			sb.append(_request);
			sb.append(sep);
		}
		// Only one form of each time is written, with local preferred. The setters keep at most
		// one of the two non-null anyway.
		if (_startTime != null) {
			sb.append(KEY_START_TIME);
			sb.append("=");
			sb.append(_startTime);
			sb.append(sep);
		} else if (_startTimeStandard != null) {
			sb.append(KEY_START_TIME_STANDARD);
			sb.append("=");
			sb.append(_startTimeStandard);
			sb.append(sep);
		}

		if (_endTime != null) {
			sb.append(KEY_END_TIME);
			sb.append("=");
			sb.append(_endTime);
			sb.append(sep);
		} else if (_endTimeStandard != null) {
			sb.append(KEY_END_TIME_STANDARD);
			sb.append("=");
			sb.append(_endTimeStandard);
			sb.append(sep);
		}

		if (_timeZone != null) {
			// The zone is written by ID, which TimeZone.getTimeZone reads back when the body is
			// parsed.
			String tzStr = _timeZone.getID();
			sb.append(KEY_TZ);
			sb.append("=");
			sb.append(tzStr);
			sb.append(sep);
		}

		if (_timeZoneOverride != null) {
			sb.append(KEY_TZ_OVERRIDE);
			sb.append("=");
			sb.append(_timeZoneOverride.getID());
			sb.append(sep);
		}

		// Send the url of the dss manager that must be serviced.
		if (_function != null && _dssServerUrl != null && _unparsedDssFilePath != null) {
			String dssServer = RMAIO.getHostFromUrl(_dssServerUrl, false);
			String dssFile = _unparsedDssFilePath;
			// Rebuilt from the server host and the unparsed path, the same host/path form that
			// setDssUrl splits apart again.
			String dssUrl = dssServer + "/" + dssFile;
			if (_function.equals(FUNCTION_EXTRACT)) {
				sb.append(KEY_EXTRACT_DSS_FILE);
				sb.append("=");
				sb.append(dssUrl);
				sb.append(sep);
			} else if (_function.equals(FUNCTION_POST)) {
				sb.append(KEY_POST_DSS_FILE);
				sb.append("=");
				sb.append(dssUrl);
				sb.append(sep);
			}
		}

		if (_fileServerUrl != null && _unparsedListFilePath != null) {
			String fileServer = RMAIO.getHostFromUrl(_fileServerUrl, false);
			String listFile = _unparsedListFilePath;
			String fileUrl = fileServer + "/" + listFile;
			sb.append(KEY_LIST_FILE);
			sb.append("=");
			sb.append(fileUrl);
			sb.append(sep);
		}

		if (_function != null) {
			sb.append(KEY_FUNCTION);
			sb.append("=");
			sb.append(_function);
			sb.append(sep);
		}

		// The rule is written only when Const has a name for the stored number.
		String ruleString = Const.getRule(_rule);
		if (ruleString != null) {
			sb.append(KEY_RULE);
			sb.append("=");
			sb.append(ruleString);
			sb.append(sep);
		}

		sb.append("\n");
		return sb.toString();

	}

	/*---------------------------------*
	 * 		Public Methods 			   *
	 *---------------------------------*/

	/**
	 * Returns true if the DssAction was set correctly and false if not.
	 */
	public boolean isSet()
	{
		return _set;
	}

	/**
	 * Sets the request type.
	 */
	public boolean setRequest(String request)
	{
		if (request.equalsIgnoreCase(REQUEST_DO_FUNCTION)) {
			// Stores the canonical constant rather than the caller's casing, so later exact
			// comparisons match.
			_request = REQUEST_DO_FUNCTION;
		} else if (request.equalsIgnoreCase(REQUEST_CONFIRMATION)) {
			_request = REQUEST_CONFIRMATION;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Sets the function type.
	 */
	public boolean setFunction(String function)
	{
		if (function.equalsIgnoreCase(FUNCTION_EXTRACT)) {
			// Canonical constant, so isExtract and isPost can compare exactly.
			_function = FUNCTION_EXTRACT;
		} else if (function.equalsIgnoreCase(FUNCTION_POST)) {
			_function = FUNCTION_POST;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Sets the start time to a local time.
	 */
	public boolean setStartTime(String startTime)
	{
		// The string is only checked here, and the raw text is stored. Zone conversion waits until
		// getStartTime, so a TZ or TZOverride token later in the body still applies.
		long starttime = RMAIO.parseDate(startTime);
		if (starttime == Long.MIN_VALUE) {
			return false;
		} else {
			_startTime = startTime;
			// Local and standard start times are exclusive, and setting one clears the other.
			_startTimeStandard = null;
			return true;
		}
	}

	/**
	 * Sets the start time to a standard time.
	 */
	public boolean setStartTimeStandard(String startTimeStandard)
	{
		long starttime = RMAIO.parseDate(startTimeStandard);
		if (starttime == Long.MIN_VALUE) {
			return false;
		} else {
			_startTime = null;
			_startTimeStandard = startTimeStandard;
			return true;
		}
	}

	/**
	 * Sets the End time to a local time.
	 */
	public boolean setEndTime(String endTime)
	{
		long endtime = RMAIO.parseDate(endTime);
		if (endtime == Long.MIN_VALUE) {
			return false;
		} else {
			_endTime = endTime;
			_endTimeStandard = null;
			return true;
		}
	}

	/**
	 * Sets the End time to a standard time.
	 */
	public boolean setEndTimeStandard(String endTimeStandard)
	{
		long endtime = RMAIO.parseDate(endTimeStandard);
		if (endtime == Long.MIN_VALUE) {
			return false;
		} else {
			_endTime = null;
			_endTimeStandard = endTimeStandard;
			return true;
		}
	}

	/**
	 * Sets the time zone.
	 */
	private void setTimeZone(String zoneId)
	{
		_timeZone = TimeZone.getTimeZone(zoneId);
	}

	/**
	 * Sets the time zone.
	 */
	public void setTimeZone(TimeZone tz)
	{
		_timeZone = tz;
	}

	/**
	 * Sets the time zone override. This will be used in place of the local
	 * time zone and standard time zone.
	 */
	private void setTimeZoneOverride(String zoneId)
	{
		_timeZoneOverride = TimeZone.getTimeZone(zoneId);
	}

	/**
	 * Sets the time zone override. This will be used in place of the local
	 * time zone and standard time zone.
	 */
	public void setTimeZoneOverride(TimeZone tz)
	{
		_timeZoneOverride = tz;
	}

	/**
	 * Gets the time zone override object.
	 */
	public TimeZone getTimeZoneOverride()
	{
		return _timeZoneOverride;
	}

	/**
	 * Gets the standard time zone override object (raw offset, no daylight
	 * saving time). null if no override is set.
	 */
	public TimeZone getStandardTimeZoneOverride()
	{
		TimeZone tz = null;
		if (_timeZoneOverride != null) {
			// Keeps the ID but drops daylight saving, so a standard time is always converted with
			// the fixed raw offset.
			tz = new SimpleTimeZone(_timeZoneOverride.getRawOffset(), _timeZoneOverride.getID());
		}
		return tz;
	}

	/**
	 * Set the rule by sending in a String. Returns false if the rule is not
	 * recognized.
	 */
	public boolean setRule(String ruleText)
	{
		// Integer.MIN_VALUE marks text that Const does not recognise. In that case neither the
		// rule nor the protection flag changes.
		int rule = Const.getRuleNumber(ruleText);
		if (rule == Integer.MIN_VALUE) {
			return false;
		}
		_rule = rule;
		// Protection comes from the same rule text, so this setter updates both fields together.
		// The int overload leaves protection as it was.
		_overrideProtection = Const.getOverrideProtection(ruleText);
		return true;
	}

	/**
	 * Set whether or not to override protection.
	 */
	public void setOverrideProtection(boolean override)
	{
		_overrideProtection = override;
	}

	/**
	 * Set the storage rule by sending a number.
	 */
	public void setRule(int rule)
	{
		_rule = rule;
	}

	/**
	 * Sets the performance timer associated with this action.
	 */
	public void setTimer(Timer timer)
	{
		_timer = timer;
	}

	/**
	 * Returns the performance timer associated with this action.
	 */
	public Timer getTimer()
	{
		return _timer;
	}

	/**
	 * Gets the message body of the DssAction
	 */
	public String getBody()
	{
		return _body;
	}

	/**
	 * Returns the start time asked for in this DssAction. The time is always
	 * returned in UTC.  Will return Long.MIN_VALUE if the start time was never set.
	 */
	public long getStartTime()
	{
		if (_startTime != null) {
			// The override wins over TZ. Local times use the full zone with daylight saving.
			// Standard times use only the raw offset. For example, in a zone with a raw offset of
			// -06:00, the standard time 12:00 is 18:00 UTC all year, while the same text as a
			// local time is 17:00 UTC while daylight saving is in effect.
			TimeZone tz = getTimeZoneOverride() != null ? getTimeZoneOverride() : getLocalTimeZoneObject();
			return RMAIO.parseDate(_startTime, tz);
		} else if (_startTimeStandard != null) {
			TimeZone tz = getTimeZoneOverride() != null ? getStandardTimeZoneOverride() : getStandardTimeZoneObject();
			return RMAIO.parseDate(_startTimeStandard, tz);
		} else {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Returns the end time asked for in this DssAction. The time is always
	 * returned in UTC.  Will return Long.MIN_VALUE if the end time was never set.
	 */
	public long getEndTime()
	{
		if (_endTime != null) {
			TimeZone tz = getTimeZoneOverride() != null ? getTimeZoneOverride() : getLocalTimeZoneObject();
			return RMAIO.parseDate(_endTime, tz);
		} else if (_endTimeStandard != null) {
			TimeZone tz = getTimeZoneOverride() != null ? getStandardTimeZoneOverride() : getStandardTimeZoneObject();
			return RMAIO.parseDate(_endTimeStandard, tz);
		} else {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Gets the local time zone... or null if it was not set.
	 */
	public TimeZone getTimeZone() {
		return _timeZone;
	}

	/**
	 * Gets the local time zone object. null if not set.
	 */
	public TimeZone getLocalTimeZoneObject()
	{
		return _timeZone;
	}

	/**
	 * Gets the standard version of the time zone (raw offset, no daylight
	 * saving time). null if not set.
	 */
	public TimeZone getStandardTimeZoneObject()
	{
		TimeZone tz = null;
		if (_timeZone != null) {
			// Same raw-offset-only zone as the override version, built from TZ instead.
			tz = new SimpleTimeZone(_timeZone.getRawOffset(), _timeZone.getID());
		}
		return tz;
	}

	/**
	 * Gets the override protection flag.
	 */
	public boolean getOverrideProtection()
	{
		return _overrideProtection;
	}

	/**
	 * Gets the address this action is sent to.
	 */
	public String getTo()
	{
		return _msg.getTo();
	}

	/**
	 * Gets the address this action is sent from.
	 */
	public String getFrom()
	{
		return _msg.getFrom();
	}

	/**
	 * Gets the source of this action, which is the sender address.
	 */
	public String getSource()
	{
		// The source is always the sender address, the same value as getFrom.
		return _msg.getFrom();
	}

	/**
	 * Returns the extract or post function.
	 */
	public String getFunction()
	{
		return _function;
	}

	/**
	 * Returns the transaction type: 1000 for an extract, 2000 for a post,
	 * or Integer.MIN_VALUE otherwise.
	 */
	public int getTransactionType()
	{
		if (_function.equalsIgnoreCase(FUNCTION_EXTRACT)) {
			return 1000;
		} else if (_function.equalsIgnoreCase(FUNCTION_POST)) {
			return 2000;
		}

		// Unknown function.
		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the storage or replace rule.
	 */
	public int getRule()
	{
		return _rule;
	}

	/**
	 * Sets the listfile path (to a local listfile).
	 */
	public void setListFilePath(String path)
	{
		_parsedListFilePath = path;
		_unparsedListFilePath = path;
	}

	/**
	 * Sets the listfile path given a url... (to a distributed listfile)
	 */
	public void setFileUrl(String url)
	{
		// going from "http://HOST:PORT/FileManager/FILEPATH"
		// to "http://HOST:PORT/FileManager"
		_fileServerUrl = RMAIO.getHostFromUrl(url, false) + "/FileManager";
		// The unparsed path is kept for toString, and the parsed form is what getListFilePath
		// returns.
		_unparsedListFilePath = RMAIO.getFilePathFromUrl(url, false);
		_parsedListFilePath = RMAIO.getFilePathFromUrl(url, true);
	}

	/**
	 * Sets the File Manager file server to grab the listfile from.
	 */
	public void setFileServer(Serializable server)
	{
		// A String is taken as the server url. Anything else is kept as the remote object, which
		// getFileServer prefers over the url.
		if (server instanceof String) {
			_fileServerUrl = (String) server;
		} else {
			_fileServerRemote = server;
		}
	}

	/**
	 * Gets the url of the File Manager file server to grab the listfile from.
	 */
	public String getFileServerUrl()
	{
		return _fileServerUrl;
	}

	/**
	 * Gets the File Manager file server to grab the listfile from.
	 */
	public Serializable getFileServer()
	{
		if (_fileServerRemote != null) {
			return _fileServerRemote;
		} else {
			return _fileServerUrl;
		}
	}

	/**
	 * Gets the parsed listfile file path.
	 */
	public String getListFilePath()
	{
		return _parsedListFilePath;
	}

	/**
	 * Gets the unparsed listfile file path.
	 */
	public String getUnparsedListFilePath()
	{
		return _unparsedListFilePath;
	}

	/**
	 * Returns the file manager server that corresponds to this DssAction.
	 */
	public RmiFileManager getFileServerRemote()
	{
		if (_fileServerUrl == null && _fileServerRemote == null) {
			return null;
		} else if (_fileServerRemote instanceof RmiFileManager) {
			return (RmiFileManager) _fileServerRemote;
		} else {
			RmiFileManager r = null;
			try {
				// A successful lookup is cached in _fileServerRemote. If the lookup fails, it is
				// logged and null is returned, and the next call tries again.
				r = ClientServerUtil.getRmiFileManager(_fileServerUrl);
				_fileServerRemote = (Serializable) r;
			} catch (Exception e) {
				LOGGER.atWarning().withCause(e).log("Error Looking up File Server @ " + _fileServerUrl + ".  ");
			}
			return r;
		}
	}

	/**
	 * Sets the listfile model.
	 */
	public void setListFileModel(ListFileModel model)
	{
		_listModel = model;
	}

	/**
	 * Gets the listfile model.
	 */
	public ListFileModel getListFileModel()
	{
		return _listModel;
	}

	/**
	 * Sets the DSS server Url and the DSS file path from a single url.
	 */
	public void setDssUrl(String url)
	{
		// going from "http://HOST:PORT/DssFileManager/FILEPATH"
		// to "http://HOST:PORT/DssFileManager"
		_dssServerUrl = RMAIO.getHostFromUrl(url, false) + "/DssFileManager";
		_unparsedDssFilePath = RMAIO.getFilePathFromUrl(url, false);
		_parsedDssFilePath = RMAIO.getFilePathFromUrl(url, true);
	}

	/**
	 * Gets the url to the dss manager server that corresponds to this DssAction.
	 */
	public String getDssServerUrl()
	{
		return _dssServerUrl;
	}

	/**
	 * Sets the DSS file path, used as both the parsed and unparsed path.
	 */
	public void setDssFilePath(String path)
	{
		_parsedDssFilePath = path;
		_unparsedDssFilePath = path;
	}

	/**
	 * Sets the DssServer that corresponds to this DssAction. A String is
	 * taken as the server url, anything else as the remote server.
	 */
	public void setDssServer(Serializable server)
	{
		if (server instanceof String) {
			_dssServerUrl = (String) server;
		} else {
			_dssServerRemote = server;
		}
	}

	/**
	 * Returns the parsed DSS file.
	 */
	public String getDssFilePath()
	{
		return _parsedDssFilePath;
	}

	/**
	 * Returns the unparsed DSS file.
	 */
	public String getUnparsedDssFilePath()
	{
		return _unparsedDssFilePath;
	}

	/**
	 * Returns the dss server that corresponds to this DssAction. The object
	 * could be either a String or a DssManager.
	 */
	public Serializable getDssServer()
	{
		if (_dssServerRemote != null) {
			return _dssServerRemote;
		} else {
			return _dssServerUrl;
		}
	}

	/**
	 * Returns the DssManager server that corresponds to this DssAction.
	 */
	public DSSManager getDssServerRemote()
	{
		if (_dssServerRemote == null && _dssServerUrl == null ) {
			return null;
		} else if (_dssServerRemote instanceof DSSManager) {
			return (DSSManager) _dssServerRemote;
		} else {
			DSSManager r = null;
			try {
				// Same lookup-and-cache pattern as the file server. A failure returns null and is
				// retried on the next call.
				r = ClientServerUtil.getDssManager(_dssServerUrl);
				_dssServerRemote = (Serializable) r;
			} catch (Exception e) {
				LOGGER.atWarning().withCause(e).log("Error Looking up DSS Server @ " + _dssServerUrl + ".  ");
			}
			return r;
		}
	}

	/**
	 * Gets this DssAction ready to return from the given server.
	 */
	public void clearForReturn()
	{
		// The field is not transient, so clearing it keeps the list model from being serialized
		// with the returned action.
		_listModel = null;
	}

	/**
	 * Returns true if a fatal error occurred during function execution.
	 */
	public boolean fatalErrorOccurred()
	{
		return _fatalError != null;
	}

	/**
	 * Returns the fatal error that occurred during function execution
	 * or null if no Fatal Error occurred.
	 */
	public Serializable getFatalError()
	{
		return _fatalError;
	}

	/**
	 * Sets the fatal error value.
	 */
	public void setFatalError(Serializable error)
	{
		_fatalError = error;
	}

	/**
	 * Gets the statistics for this DssAction.
	 */
	public ListStatisticsModel getStatistics()
	{
		return _statisticsModel;
	}

	/**
	 * Sets the statistics for this DssAction.
	 */
	public void setStatistics(ListStatisticsModel statistics)
	{
		_statisticsModel = statistics;
	}

	/**
	 * Sets the processed flag.
	 */
	@Override
	public void setProcessed(boolean processed)
	{
		_processed = processed;
	}

	/**
	 * Sets who processed this transaction.
	 */
	@Override
	public void setProcessedBy(String who)
	{
		_processedBy = who;
	}

	/**
	 * Sets the return value for this DssAction.
	 */
	@Override
	public void setReturnValue(String value)
	{
		// The return value is stored as the fatal error, so any non-null value makes
		// fatalErrorOccurred return true.
		this.setFatalError(value);
	}

	/**
	 * Gets the value returned from processing transaction.
	 */
	@Override
	public String getReturnValue()
	{
		String ret = null;
		if(_fatalError!=null){
			ret = _fatalError.toString();
		}
		return ret;
	}

	/**
	 * Gets the flag telling if this DssAction has been processed.
	 */
	@Override
	public boolean getProcessed()
	{
		return _processed;
	}

	/**
	 * Gets who processed this DssAction.
	 */
	@Override
	public String getProcessedBy()
	{
		return _processedBy;
	}

	/**
	 * Returns true if this is an extract action.
	 */
	public boolean isExtract()
	{
		// Objects.equals gives false rather than throwing when no function is set.
		return Objects.equals(this.getFunction(), FUNCTION_EXTRACT);
	}

	/**
	 * Returns true if this is a post action.
	 */
	public boolean isPost()
	{
		return Objects.equals(this.getFunction(), FUNCTION_POST);
	}

}
