// Stand-in for HEC's hec.client.LookAndFeel (not served): puts Swing in the platform's look and feel.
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
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			// Swing's default look and feel stays
		}
	}
}
