// Stand-in for HEC's hec.lang.LongContainer (not served): a long held in an object, equal to another holding the
// same value (a table key).
package hec.lang;

import java.io.Serializable;

public class LongContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long _value;

	public LongContainer()
	{
	}

	public LongContainer(long value)
	{
		_value = value;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof LongContainer && ((LongContainer) obj)._value == _value;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(_value);
	}
}
