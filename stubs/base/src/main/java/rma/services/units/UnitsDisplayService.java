// Stand-in for RMA's rma.services units display service (not served): the unit system (1 English, 2 SI) the host's
// windows show values in.
package rma.services.units;

public class UnitsDisplayService
{
	private int _unitSystem = 1;

	public int getDisplayUnitsSystem()
	{
		return _unitSystem;
	}

	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
