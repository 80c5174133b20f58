// Stand-in for RMA's rma.swing.RmaJDialog (not served): the JDialog base of the project's dialogs.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.JDialog;

public class RmaJDialog extends JDialog
{
	private boolean _modified;

	public RmaJDialog(Window parent)
	{
		super(parent);
	}

	public RmaJDialog(Window parent, String title, boolean modal)
	{
		super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}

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

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** the size the dialog opens with */
	public void setDefaultSize(int width, int height)
	{
		setSize(width, height);
	}
}
