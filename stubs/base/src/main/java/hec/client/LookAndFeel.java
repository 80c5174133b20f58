// Stand-in for HEC's hec.client.LookAndFeel (not served): puts Swing in its own cross-platform look and feel.
// (Asking for the platform's look and feel loads GTK 2 on Linux, which JavaFX, in the same program, cannot share.)
package hec.client;

import javax.swing.UIManager;

public final class LookAndFeel
{
	private LookAndFeel()
	{
	}

	public static void setLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e)
		{
			// Swing's default look and feel stays
		}
	}
}
