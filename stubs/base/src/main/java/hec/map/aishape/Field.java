// Stand-in for HEC's hec.map.aishape.Field (not served): one attribute (dBASE field) of a shape.
package hec.map.aishape;

public class Field
{
	private final String _name;
	private final Object _value;

	public Field(String name, Object value)
	{
		_name = name;
		_value = value;
	}

	public String getName()
	{
		return _name;
	}

	public Object getValue()
	{
		return _value;
	}
}
