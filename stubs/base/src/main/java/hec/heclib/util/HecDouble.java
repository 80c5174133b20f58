// Stand-in for HEC's hec.heclib.util.HecDouble (not served): a number read from text, with the count of its decimals;
// shown with that many decimals.
package hec.heclib.util;

public class HecDouble
{
	private double _value;
	private int _precision;

	public HecDouble()
	{
	}

	/** @param precision the decimals toString shows */
	public HecDouble(double value, int precision)
	{
		set(value, precision);
	}

	public void set(String text)
	{
		_value = Double.parseDouble(text);
		int dot = text.indexOf('.');
		int exp = Math.max(text.indexOf('E'), text.indexOf('e'));
		_precision = dot < 0 ? 0 : (exp < 0 ? text.length() : exp) - dot - 1;
	}

	/** @param precision the decimals toString shows */
	public void set(double value, int precision)
	{
		_value = value;
		_precision = precision;
	}

	public int precision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	/** @return the value with precision() decimals */
	@Override
	public String toString()
	{
		return String.format(java.util.Locale.ROOT, "%." + Math.max(0, _precision) + "f", _value);
	}
}
