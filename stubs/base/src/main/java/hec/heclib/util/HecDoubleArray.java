// Stand-in for HEC's hec.heclib.util.HecDoubleArray (not served): a resizable array of doubles.
package hec.heclib.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Keeps doubles in one array; setSize copies it, keeping the values that fit.
 */
public class HecDoubleArray implements Serializable
{
	private static final long serialVersionUID = 1L;

	private double[] _values = new double[0];

	public void setSize(int size)
	{
		_values = Arrays.copyOf(_values, size);
	}

	public void set(int index, double value)
	{
		_values[index] = value;
	}

	public double[] array()
	{
		return _values;
	}

	public HecDoubleArray()
	{
	}

	public HecDoubleArray(double[] values)
	{
		set(values);
	}

	public void set(double[] values)
	{
		setSize(values.length);
		for (int i = 0; i < values.length; i++)
		{
			set(i, values[i]);
		}
	}
}
