// Stand-in for RMA's rma.swing.RmaJCalendarField (not served): a text field holding a date in a given pattern.
package rma.swing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import javax.swing.JTextField;

public class RmaJCalendarField extends JTextField
{
	private final String _pattern;

	/** A field for a date like "01JAN2020". */
	public RmaJCalendarField()
	{
		this("DDMMMYYYY", "");
	}

	/**
	 * @param pattern the date pattern in upper case, e.g. "DDMMMYYYY"
	 * @param text the initial text
	 */
	public RmaJCalendarField(String pattern, String text)
	{
		super(text);
		_pattern = pattern;
	}

	/** @return the format of the pattern, e.g. "DDMMMYYYY" as "ddMMMyyyy" */
	protected DateFormat getDateFormat()
	{
		return new SimpleDateFormat(_pattern.replace("DD", "dd").replace("YYYY", "yyyy"));
	}

	/** Clears the date. */
	public void clearPerformed()
	{
		setText("");
	}

	/**
	 * @param showMessage ignored here: the caller reports a bad date itself
	 * @return true when the field is empty or holds a date in its pattern
	 */
	public boolean isValid(boolean showMessage)
	{
		String text = getText().trim();
		if (text.isEmpty())
		{
			return true;
		}
		DateFormat format = getDateFormat();
		format.setLenient(false);
		java.text.ParsePosition position = new java.text.ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
