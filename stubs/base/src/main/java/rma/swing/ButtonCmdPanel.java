// Stand-in for RMA's rma.swing.ButtonCmdPanel (not served): a row of command buttons chosen by bit flags.
// A pressed button sends its listeners an ActionEvent whose id is the button's flag, as the callers test.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	public static final int APPLY_BUTTON = 2;
	public static final int CANCEL_BUTTON = 4;
	public static final int OK_BUTTON = 8;
	public static final int SAVE_BUTTON = 16;
	public static final int OPEN_BUTTON = 32;
	public static final int DELETE_BUTTON = 64;
	public static final int CLOSE_BUTTON = 256;
	public static final int NEW_BUTTON = 512;
	public static final int RENAME_BUTTON = 1024;

	/** flag, command name and label, in the order the buttons are laid out */
	private static final Object[][] BUTTONS = {
		{OK_BUTTON, "OK", "OK"}, {OPEN_BUTTON, "OPEN", "Open"}, {SAVE_BUTTON, "SAVE", "Save"},
		{NEW_BUTTON, "NEW", "New"}, {RENAME_BUTTON, "RENAME", "Rename"}, {DELETE_BUTTON, "DELETE", "Delete"},
		{CANCEL_BUTTON, "CANCEL", "Cancel"}, {APPLY_BUTTON, "APPLY", "Apply"}, {CLOSE_BUTTON, "CLOSE", "Close"}};

	private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
	private final Map<String, JButton> _buttonsByName = new LinkedHashMap<>();
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();

	public ButtonCmdPanel()
	{
		this(OK_BUTTON | CANCEL_BUTTON);
	}

	public ButtonCmdPanel(int buttons)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		for (Object[] b : BUTTONS)
		{
			int flag = (Integer) b[0];
			if ((buttons & flag) == 0)
			{
				continue;
			}
			JButton button = new JButton((String) b[2]);
			button.addActionListener(e -> fire(flag));
			_buttons.put(flag, button);
			_buttonsByName.put((String) b[1], button);
			add(button);
		}
	}

	public JButton getButton(int flag)
	{
		return _buttons.get(flag);
	}

	public JButton getButton(String name)
	{
		return _buttonsByName.get(name.toUpperCase());
	}

	/** the Apply button stays enabled whether or not anything was modified */
	public void setApplyAlwaysOn(boolean on)
	{
		JButton apply = _buttons.get(APPLY_BUTTON);
		if (apply != null && on)
		{
			apply.setEnabled(true);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		_listeners.add(listener);
	}

	private void fire(int flag)
	{
		ActionEvent e = new ActionEvent(this, flag, _buttons.get(flag).getText());
		for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
		{
			l.buttonCmdActionPerformed(e);
		}
	}
}
