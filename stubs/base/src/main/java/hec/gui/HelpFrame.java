// Stand-in for HEC's hec.gui.HelpFrame (not served): a frame with a Help menu naming its help topic (no JavaHelp
// viewer here), that passes the display time zone and unit system on to the windows and tables it holds.
package hec.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.TimeZone;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import rma.services.tz.TimeZoneComponent;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

public class HelpFrame extends RmaJFrame
{
	private String _helpSetLabel = "Help";
	private String _helpSetName = "";

	public void setHelpSetLabel(String label)
	{
		_helpSetLabel = label;
	}

	public void setHelpSetName(String name)
	{
		_helpSetName = name;
	}

	/** Adds a Help menu whose item names the help set and topic. */
	public void buildHelpSet(String menuId, String helpId)
	{
		JMenuBar bar = getJMenuBar() == null ? new JMenuBar() : getJMenuBar();
		JMenu menu = new JMenu("Help");
		JMenuItem item = new JMenuItem(_helpSetLabel);
		item.setActionCommand(menuId);
		item.addActionListener(e -> JOptionPane.showMessageDialog(this, _helpSetName + " help: " + helpId, _helpSetLabel,
				JOptionPane.INFORMATION_MESSAGE));
		menu.add(item);
		bar.add(menu);
		setJMenuBar(bar);
	}

	/** Shows the container's times in the display time zone. */
	public boolean updateTimeZone(Container c)
	{
		return updateTimeZone(c, getTimeZone());
	}

	/** Tells each time-zone component in the container the zone, and repaints it. */
	protected boolean updateTimeZone(Container c, TimeZone timezone)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof TimeZoneComponent)
			{
				((TimeZoneComponent) child).setTimeZone(timezone);
			}
			if (child instanceof Container)
			{
				updateTimeZone((Container) child, timezone);
			}
		}
		c.repaint();
		return true;
	}

	/** Shows the container's tables in the display unit system. */
	public boolean updateUnitSystem(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof RmaJTable)
			{
				((RmaJTable) child).setDisplayUnitsSystem(getUnitSystem());
			}
			if (child instanceof Container)
			{
				updateUnitSystem((Container) child);
			}
		}
		c.repaint();
		return true;
	}
}
