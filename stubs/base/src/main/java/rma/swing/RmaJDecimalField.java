// Stand-in for RMA's rma.swing.RmaJDecimalField (not served): a text field for a decimal number, with an optional
// smallest and largest value allowed.
package rma.swing;

import javax.swing.JTextField;

public class RmaJDecimalField extends JTextField
{
	private Double _minValue;
	private Double _maxValue;

	public void setMinValue(Double minValue)
	{
		_minValue = minValue;
	}

	public void setMaxValue(Double maxValue)
	{
		_maxValue = maxValue;
	}

	/** @return the number in the field, null when it holds no number or one outside the allowed range */
	public Double getValue()
	{
		try
		{
			double value = Double.parseDouble(getText().trim());
			boolean inRange = (_minValue == null || value >= _minValue) && (_maxValue == null || value <= _maxValue);
			return inRange ? value : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
