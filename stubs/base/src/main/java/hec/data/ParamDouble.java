// Stand-in for HEC's hec.data.ParamDouble (not served): a value of a parameter (its id, as hec.data.Parameter gives
// it) in a unit system (1 English, 2 SI), shown with a number of decimals.
package hec.data;

public class ParamDouble implements Cloneable
{
	private double _value;
	private int _parameterId = -1;
	private int _unitSystem;
	private int _precision = 2;

	public ParamDouble()
	{
	}

	public ParamDouble(double value, int parameterId, int unitSystem)
	{
		_value = value;
		_parameterId = parameterId;
		_unitSystem = unitSystem;
	}

	public ParamDouble(double value, int parameterId, int unitSystem, int precision)
	{
		this(value, parameterId, unitSystem);
		_precision = precision;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	/** Reads the value from text; its decimals become the precision; text that is no number gives the undefined value. */
	public void setValue(String text)
	{
		try
		{
			_value = Double.parseDouble(text.trim());
			int dot = text.trim().indexOf('.');
			_precision = dot < 0 ? 0 : text.trim().length() - dot - 1;
		}
		catch (NumberFormatException e)
		{
			_value = hec.lang.Const.UNDEFINED_FLOAT;
		}
	}

	/** Multiplies the value by the factor. */
	public void scaleValue(double factor)
	{
		_value *= factor;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getPrecision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/** @return the value with getPrecision() decimals */
	@Override
	public String toString()
	{
		return String.format(java.util.Locale.ROOT, "%." + Math.max(0, _precision) + "f", _value);
	}
}
