// Stand-in for RMA's rma.swing.RmaJCheckBox (not served): a check box.
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
	}
}
