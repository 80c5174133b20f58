// Stand-in for RMA's rma.swing.RmaJRadioButton (not served): a JRadioButton with its label; choosing it marks the
// RmaJDialog it is in modified (a dialog enables its OK button from setModified).
package rma.swing;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton
{
	public RmaJRadioButton(String label)
	{
		super(label);
		addActionListener(e -> RmaJDialog.markModified(this));
	}
}
