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
}
