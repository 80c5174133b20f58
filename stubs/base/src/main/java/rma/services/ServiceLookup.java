// Stand-in for RMA's rma.services.ServiceLookup (not served): the display services a host program registers (the time
// zone and the unit system its windows show). A service registered under META-INF/services is used; else a plain one
// (no display zone set; the unit system the RMA forms show).
package rma.services;

import java.util.ServiceLoader;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

public final class ServiceLookup
{
	private static TimeZoneDisplayService _timeZoneService;
	private static UnitsDisplayService _unitsService;

	private ServiceLookup()
	{
	}

	public static synchronized TimeZoneDisplayService getTimeZoneDisplayService()
	{
		if (_timeZoneService == null)
		{
			_timeZoneService = ServiceLoader.load(TimeZoneDisplayService.class).findFirst().orElseGet(TimeZoneDisplayService::new);
		}
		return _timeZoneService;
	}

	public static synchronized UnitsDisplayService getUnitsDisplayService()
	{
		if (_unitsService == null)
		{
			_unitsService = ServiceLoader.load(UnitsDisplayService.class).findFirst().orElseGet(UnitsDisplayService::new);
		}
		return _unitsService;
	}
}
