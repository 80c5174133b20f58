// Stand-in for HEC's hec.heclib.util.HecDouble (not served): a number read from text, with the count of its decimals.
package hec.heclib.util;

public class HecDouble
{
	private double _value;
	private int _precision;

	public void set(String text)
	{
		_value = Double.parseDouble(text);
		int dot = text.indexOf('.');
		int exp = Math.max(text.indexOf('E'), text.indexOf('e'));
		_precision = dot < 0 ? 0 : (exp < 0 ? text.length() : exp) - dot - 1;
	}

	public int precision()
	{
		return _precision;
	}
}
