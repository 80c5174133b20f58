// Stand-in for HEC's hec.heclib.dss.AbstractDssDataManager (not served): the base of a host's DSS data manager
// plug-in (009's RmiDssDataManager), around the file access it is made with; the time zone and display unit system
// it reads in (none set here: times and units as stored), and the file's DSS version.
package hec.heclib.dss;

import java.util.TimeZone;

public abstract class AbstractDssDataManager
{
	private final IHecDSSUtilities _dataManager;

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

	/** @return the zone the series are read in: null, the stored times are kept (no host sets one here) */
	public TimeZone getTimeZone()
	{
		return null;
	}

	/** @return the unit system values are shown in: 3, as stored (1 English, 2 SI; no host sets one here) */
	public int getDisplayUnitSystem()
	{
		return 3;
	}

	/** @return 7: the stand-in store has one format */
	public int getDssFileVersion()
	{
		return 7;
	}
}
