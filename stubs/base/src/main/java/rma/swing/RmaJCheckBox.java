// Stand-in for RMA's rma.swing.RmaJCheckBox (not served): a check box; checking or unchecking it marks the RmaJDialog
// it is in modified (a dialog enables its OK button from setModified).
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
		addActionListener(e -> RmaJDialog.markModified(this));
	}
}
