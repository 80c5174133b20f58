// Stand-in for HEC's hec.io.DSSIdentifier (not served): a DSS file and pathname that names records, with the time
// window, time zone, units and type to read or write them with (what clients hand the DSS server).
package hec.io;

import hec.heclib.util.HecTime;

import java.io.Serializable;

public class DSSIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _fileName;
	private String _dssPath;
	private HecTime _startTime;
	private HecTime _endTime;
	/** "start end", each a date and a time of day, e.g. "01Jan2024 0100 02Jan2024 2400" */
	private String _timeWindow;
	private String _timeZoneID;
	private String _units;
	private String _type;
	private long _updateTime = Long.MIN_VALUE;
	private boolean _readPrevious;
	private boolean _readSubsequent;
	private String _verticalDatumInfo;
	private String _currentVerticalDatum;

	public DSSIdentifier()
	{
	}

	public DSSIdentifier(String fileName)
	{
		_fileName = fileName;
	}

	public DSSIdentifier(String fileName, String dssPath)
	{
		_fileName = fileName;
		_dssPath = dssPath;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSPath()
	{
		return _dssPath;
	}

	public void setDSSPath(String dssPath)
	{
		_dssPath = dssPath;
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(HecTime time)
	{
		_startTime = time == null ? null : new HecTime(time);
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(HecTime time)
	{
		_endTime = time == null ? null : new HecTime(time);
	}

	/** @param timeWindow "start end", each a date and a time of day ("01Jan2024 0100 02Jan2024 2400"): also the start and end times */
	public void setTimeWindow(String timeWindow)
	{
		_timeWindow = timeWindow;
		String[] words = timeWindow == null ? new String[0] : timeWindow.trim().split("\\s+");
		if (words.length == 4)
		{
			_startTime = new HecTime();
			_startTime.set(words[0], words[1]);
			_endTime = new HecTime();
			_endTime.set(words[2], words[3]);
		}
	}

	public String getTimeWindow()
	{
		return _timeWindow;
	}

	public void setTimeZoneID(String timeZoneID)
	{
		_timeZoneID = timeZoneID;
	}

	public String getTimeZoneID()
	{
		return _timeZoneID;
	}

	public String getUnits()
	{
		return _units;
	}

	public String getType()
	{
		return _type;
	}

	/** @return the time the record was last written, milliseconds since 1970, Long.MIN_VALUE when not known */
	public long getUpdateTime()
	{
		return _updateTime;
	}

	public void setUpdateTime(long time)
	{
		_updateTime = time;
	}

	public boolean getReadPrevious()
	{
		return _readPrevious;
	}

	public boolean getReadSubsequent()
	{
		return _readSubsequent;
	}

	public String getVerticalDatumInfo()
	{
		return _verticalDatumInfo;
	}

	public String getCurrentVerticalDatum()
	{
		return _currentVerticalDatum;
	}

	@Override
	public String toString()
	{
		return _fileName + ":" + _dssPath;
	}

	public void setTimeWindow(HecTime start, HecTime end)
	{
		setStartTime(start);
		setEndTime(end);
	}
}
