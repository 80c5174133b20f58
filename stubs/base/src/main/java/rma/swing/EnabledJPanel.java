// Stand-in for RMA's rma.swing.EnabledJPanel (not served): the JPanel base of the project's panels.
package rma.swing;

import java.awt.LayoutManager;
import javax.swing.JPanel;

public class EnabledJPanel extends JPanel
{
	public EnabledJPanel()
	{
		super();
	}

	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
	}
}
