// Stand-in for RMA's rma.swing.RmaJ24HourTimeField (not served): a text field holding a 24-hour time, "hhmm" or "hh:mm"
// (0000 to 2400).
package rma.swing;

public class RmaJ24HourTimeField extends RmaJTextField
{
	public RmaJ24HourTimeField()
	{
		super(5);
	}

	/**
	 * @param showMessage ignored here: the caller reports a bad time itself
	 * @return true when the field is empty or holds a time from 0000 to 2400
	 */
	public boolean isValid(boolean showMessage)
	{
		String text = getText().trim().replace(":", "");
		if (text.isEmpty())
		{
			return true;
		}
		if (!text.matches("\\d{3,4}"))
		{
			return false;
		}
		int hhmm = Integer.parseInt(text);
		return hhmm <= 2400 && hhmm % 100 < 60;
	}
}
