// Stand-in for HEC's hec.heclib.dss.AbstractDssDataManager (not served): the base of a host's DSS data manager
// plug-in (009's RmiDssDataManager), around the file access it is made with; the time zone and display unit system
// it reads and writes in, and the file's DSS version.
package hec.heclib.dss;

import java.util.TimeZone;

public abstract class AbstractDssDataManager
{
	private final IHecDSSUtilities _dataManager;
	private TimeZone _timeZone;
	/** 1 English, 2 SI, 3 as stored */
	private int _displayUnitSystem = 3;

	protected AbstractDssDataManager(IHecDSSUtilities dataManager)
	{
		_dataManager = dataManager;
	}

	public IHecDSSUtilities dataManager()
	{
		return _dataManager;
	}

	public String getDSSFileName()
	{
		return _dataManager == null ? null : _dataManager.DSSFileName();
	}

	/** @return the zone the series are read in, or null to keep the stored times */
	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	/** @return 1 English, 2 SI, 3 as stored */
	public int getDisplayUnitSystem()
	{
		return _displayUnitSystem;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	/** @return 7: the stand-in store has one format */
	public int getDssFileVersion()
	{
		return 7;
	}
}
