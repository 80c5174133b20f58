// Stand-in for RMA's rma.swing.RmaJCalendarField (not served): a text field holding a date in a given pattern.
package rma.swing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import javax.swing.JTextField;

public class RmaJCalendarField extends JTextField
{
	private final String _pattern;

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
}
