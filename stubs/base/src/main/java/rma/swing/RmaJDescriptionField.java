// Stand-in for RMA's rma.swing.RmaJDescriptionField (not served): a wrapping text area for a description.
package rma.swing;

import javax.swing.JTextArea;

public class RmaJDescriptionField extends JTextArea
{
	public RmaJDescriptionField()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
