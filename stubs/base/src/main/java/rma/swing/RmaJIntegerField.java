// Stand-in for RMA's rma.swing.RmaJIntegerField (not served): a text field for a whole number.
package rma.swing;

public class RmaJIntegerField extends RmaJTextField
{
	public RmaJIntegerField()
	{
		super();
	}

	/** @param value the number shown first; @param columns the field's width in characters */
	public RmaJIntegerField(int value, int columns)
	{
		super(columns);
		setValue(value);
	}

	public void setValue(int value)
	{
		setText(String.valueOf(value));
	}
}
