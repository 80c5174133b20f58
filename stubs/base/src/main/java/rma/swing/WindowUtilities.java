// Stand-in for RMA's rma.swing.WindowUtilities (not served): window helpers.
package rma.swing;

import java.awt.Window;

public final class WindowUtilities
{
	private WindowUtilities()
	{
	}

	public static void toFront(Window window)
	{
		window.toFront();
	}
}
