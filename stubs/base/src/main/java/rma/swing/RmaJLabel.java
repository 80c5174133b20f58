// Stand-in for RMA's rma.swing.RmaJLabel (not served): the JLabel of RMA's screens.
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	public RmaJLabel()
	{
		super();
	}

	public RmaJLabel(String text)
	{
		super(text);
	}
}
