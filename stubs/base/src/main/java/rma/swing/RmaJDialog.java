// Stand-in for RMA's rma.swing.RmaJDialog (not served): the JDialog base of the project's dialogs.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.JDialog;

public class RmaJDialog extends JDialog
{
	public RmaJDialog(Frame parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
	}

	/** Centres the dialog on its owner (on the screen when it has none). */
	public void setLocation()
	{
		setLocationRelativeTo(getOwner());
	}
}
