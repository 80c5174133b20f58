// Stand-in for RMA's rma.swing.RmaJDecimalField (not served): a text field for a decimal number, with an optional
// smallest and largest value allowed.
package rma.swing;

import javax.swing.JTextField;

import hec.data.ParamDouble;

public class RmaJDecimalField extends JTextField
{
	private Double _minValue;
	private Double _maxValue;
	/** the value last set as a ParamDouble (its parameter and unit system), else null */
	protected ParamDouble _paramValue;
	/** the shown value is the value times this */
	protected double _scaleFactor = 1.0;
	/** the unit system the value is shown in */
	protected int _displayUnitsSystem = RmaJFrame.getUnitSystem();
	private int _precision = -1;
	private String _textSet = "";

	public RmaJDecimalField()
	{
		super();
	}

	/** @param value the number shown first; @param columns the field's width in characters */
	public RmaJDecimalField(double value, int columns)
	{
		super(columns);
		setValue(value);
	}

	/** @param precision the digits shown after the point, -1 for as many as the value has */
	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	/** Shows the value: a ParamDouble (kept with its parameter), a number, or nothing for null. */
	public void setValue(Object value)
	{
		_paramValue = value instanceof ParamDouble ? (ParamDouble) value : null;
		double number = value instanceof ParamDouble ? ((ParamDouble) value).getValue()
				: value instanceof Number ? ((Number) value).doubleValue() : -Float.MAX_VALUE;
		setText(number <= -Float.MAX_VALUE || Double.isNaN(number) ? ""
				: _precision < 0 ? String.valueOf(number * _scaleFactor) : String.format(java.util.Locale.US, "%." + _precision + "f", number * _scaleFactor));
		_textSet = getText();
	}

	/** @return whether the text was changed since the value was set */
	public boolean isModified()
	{
		return !getText().equals(_textSet);
	}

	/** @return the value set, with the text's number when it was changed (null when it was not set as a ParamDouble) */
	public ParamDouble getParamValue()
	{
		if (_paramValue != null && isModified())
		{
			_paramValue.setValue(getValueUndefined() / (_scaleFactor == 0.0 ? 1.0 : _scaleFactor));
		}
		return _paramValue;
	}

	/** @return the number in the field, HEC's undefined value (-Float.MAX_VALUE) when it holds none */
	public double getValueUndefined()
	{
		Double value = getValue();
		return value == null ? -Float.MAX_VALUE : value;
	}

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
