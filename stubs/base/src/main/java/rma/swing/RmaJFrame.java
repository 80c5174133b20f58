// Stand-in for RMA's rma.swing.RmaJFrame (not served): a frame; the unit system its forms show.
package rma.swing;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame
{
	private static int _unitSystem = 1;

	public static void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/** @return the unit system (1 English, 2 SI) the forms show */
	public static int getUnitSystem()
	{
		return _unitSystem;
	}

	/** @return the time zone the windows show times in: the display service's, else this machine's */
	public static java.util.TimeZone getTimeZone()
	{
		return rma.services.ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone().orElse(java.util.TimeZone.getDefault());
	}
}
