// Stand-in for RMA's rma.swing.RmaJTextArea (not served): a JTextArea that wraps its lines at words.
package rma.swing;

import javax.swing.JTextArea;

public class RmaJTextArea extends JTextArea
{
	public RmaJTextArea()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
