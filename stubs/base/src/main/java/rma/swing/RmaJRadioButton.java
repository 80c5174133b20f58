// Stand-in for RMA's rma.swing.RmaJRadioButton (not served): a JRadioButton with its label.
package rma.swing;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton
{
	public RmaJRadioButton(String label)
	{
		super(label);
	}
}
