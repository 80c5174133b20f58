// Stand-in for RMA's rma.swing.RmaJDialog (not served): the JDialog base of the project's dialogs.
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.JDialog;

public class RmaJDialog extends JDialog
{
	private static int _unitSystem = 1;

	/** the unit system (1 English, 2 SI) the dialogs show */
	public static void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	private boolean _modified;

	public RmaJDialog(Window parent)
	{
		super(parent);
	}

	public RmaJDialog(Window parent, String title, boolean modal)
	{
		super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}

	protected String _okButtonSearchString;

	public RmaJDialog(Frame parent)
	{
		super(parent);
	}

	public RmaJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public RmaJDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public RmaJDialog(Dialog parent)
	{
		super(parent);
	}

	public RmaJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
	}

	/** The label of the button that Enter presses (RMA's dialogs search their buttons for it); kept only. */
	public void setOKButtonSearchString(String label)
	{
		_okButtonSearchString = label;
	}

	/** The size the dialog opens with. */
	public void setDefaultSize(int width, int height)
	{
		setSize(width, height);
	}

	/** A dialog shown before it was given a size is packed first, and centred on its owner. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && getWidth() == 0 && getHeight() == 0)
		{
			pack();
			setLocation();
		}
		super.setVisible(visible);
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

	/** Marks the RmaJDialog the component is in (if any) modified, as an edit in it does. */
	static void markModified(java.awt.Component component)
	{
		Window window = javax.swing.SwingUtilities.getWindowAncestor(component);
		if (window instanceof RmaJDialog)
		{
			((RmaJDialog) window).setModified(true);
		}
	}

	/** Enter clicks the default button, or the button labelled as setOKButtonSearchString says ("OK" unless set). */
	public void registerEnterKey(boolean register)
	{
		registerKey(java.awt.event.KeyEvent.VK_ENTER, register, _okButtonSearchString == null ? "OK" : _okButtonSearchString);
	}

	/** Escape clicks the "Cancel" button, or hides the dialog when it has none. */
	public void registerEscapeKey(boolean register)
	{
		registerKey(java.awt.event.KeyEvent.VK_ESCAPE, register, "Cancel");
	}

	private void registerKey(int key, boolean register, String label)
	{
		javax.swing.KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke(key, 0);
		if (!register)
		{
			getRootPane().unregisterKeyboardAction(stroke);
			return;
		}
		getRootPane().registerKeyboardAction(e -> {
			javax.swing.JButton button = key == java.awt.event.KeyEvent.VK_ENTER ? getRootPane().getDefaultButton() : null;
			button = button != null ? button : findButton(getContentPane(), label);
			if (button != null)
			{
				button.doClick();
			}
			else if (key == java.awt.event.KeyEvent.VK_ESCAPE)
			{
				setVisible(false);
			}
		}, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private static javax.swing.JButton findButton(java.awt.Container container, String label)
	{
		for (java.awt.Component c : container.getComponents())
		{
			if (c instanceof javax.swing.JButton && label.equals(((javax.swing.JButton) c).getText()))
			{
				return (javax.swing.JButton) c;
			}
			javax.swing.JButton found = c instanceof java.awt.Container ? findButton((java.awt.Container) c, label) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Adds OK and Cancel buttons at the bottom right: OK (the default button) runs the action, Cancel hides the dialog. */
	protected void addOkCancelButtons(Runnable okAction)
	{
		javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		javax.swing.JButton ok = new javax.swing.JButton("OK");
		ok.addActionListener(e -> okAction.run());
		javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}
}
