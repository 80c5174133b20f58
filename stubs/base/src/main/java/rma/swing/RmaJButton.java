// Stand-in for RMA's rma.swing.RmaJButton (not served): the JButton of RMA's screens.
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton
{
	public RmaJButton(String text)
	{
		super(text);
	}
}
