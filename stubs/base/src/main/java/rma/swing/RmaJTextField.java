// Stand-in for RMA's rma.swing.RmaJTextField (not served): a JTextField that may be kept from being modified.
package rma.swing;

import java.awt.event.KeyEvent;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class RmaJTextField extends JTextField
{
	private boolean _trimWhiteSpace;

	public RmaJTextField()
	{
		super();
	}

	public RmaJTextField(int columns)
	{
		super(columns);
	}

	public RmaJTextField(Document document, String text, int columns)
	{
		super(document, text, columns);
	}

	/** when true, getText() leaves off leading and trailing blanks */
	public void setTrimWhiteSpace(boolean trim)
	{
		_trimWhiteSpace = trim;
	}

	@Override
	public String getText()
	{
		String text = super.getText();
		return _trimWhiteSpace && text != null ? text.trim() : text;
	}

	/** when false, the field's text is not the user's to change */
	public void setModifiable(boolean modifiable)
	{
		setEditable(modifiable && isEditable());
	}

	/** true for the keys that only move the caret (arrows, Home, End, Page Up/Down) */
	public static boolean isCursorKey(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_LEFT:
			case KeyEvent.VK_KP_RIGHT:
			case KeyEvent.VK_KP_UP:
			case KeyEvent.VK_KP_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				return true;
			default:
				return false;
		}
	}

	/** Enter in a text field no longer acts on the field: it goes on to the window's default button. */
	public static void removeAWTEnterKeyCompatibility()
	{
		javax.swing.InputMap keys = (javax.swing.InputMap) javax.swing.UIManager.get("TextField.focusInputMap");
		if (keys != null)
		{
			keys.remove(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		}
	}
}
