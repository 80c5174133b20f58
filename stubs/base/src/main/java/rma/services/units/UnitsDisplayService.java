// Stand-in for RMA's rma.services units display service (not served): the unit system (1 English, 2 SI) the host's
// windows show values in: the one the RMA forms show (RmaJFrame.setUnitSystem).
package rma.services.units;

import rma.swing.RmaJFrame;

public class UnitsDisplayService
{
	public int getDisplayUnitsSystem()
	{
		return RmaJFrame.getUnitSystem();
	}
}
